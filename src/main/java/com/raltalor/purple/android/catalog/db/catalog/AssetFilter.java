/*
 * Predicate for the catalog mapping's sequence filter: it keeps only issue-content rows whose type
 * is ASSET. One shared INSTANCE is reused for every call.
 */
package com.raltalor.purple.android.catalog.db.catalog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AssetFilter extends Lambda implements Function1 {
    public static final AssetFilter INSTANCE;

    static {
        INSTANCE = new AssetFilter();
    }

    AssetFilter() {
        super(1);
    }

    public final boolean isAsset(final DatabaseCatalogIssueContent it) {
        return it.getType() == CatalogIssueContentType.ASSET;
    }

    @Override
    public Object invoke(final Object o) {
        return isAsset((DatabaseCatalogIssueContent) o);
    }
}
