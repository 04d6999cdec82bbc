/*
 * Sequence predicate for the catalog mapping that keeps only issue-content rows whose type is
 * CONTENT_BUNDLE. The generic invoke casts its argument, so an element of any other class fails
 * with a ClassCastException.
 */
package com.raltalor.purple.android.catalog.db.catalog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ContentBundleFilter extends Lambda implements Function1 {
    public static final ContentBundleFilter INSTANCE;

    static {
        INSTANCE = new ContentBundleFilter();
    }

    ContentBundleFilter() {
        super(1);
    }

    public final boolean isContentBundle(final DatabaseCatalogIssueContent it) {
        return it.getType() == CatalogIssueContentType.CONTENT_BUNDLE;
    }

    @Override
    public Object invoke(final Object o) {
        return isContentBundle((DatabaseCatalogIssueContent) o);
    }
}
