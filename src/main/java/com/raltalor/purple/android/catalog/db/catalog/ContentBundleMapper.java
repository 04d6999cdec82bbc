/*
 * Builds a CatalogIssueContent from a stored row's id, url and content length, leaving out its
 * type and issue links. The one shared INSTANCE is the map step for content bundles.
 */
package com.raltalor.purple.android.catalog.db.catalog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ContentBundleMapper extends Lambda<CatalogIssueContent> implements Function1<DatabaseCatalogIssueContent, CatalogIssueContent> {
    public static final ContentBundleMapper INSTANCE;

    static {
        INSTANCE = new ContentBundleMapper();
    }

    ContentBundleMapper() {
        super(1);
    }

    @Override
    public final CatalogIssueContent invoke(final DatabaseCatalogIssueContent it) {
        return new CatalogIssueContent(it.getId(), it.getUrl(), it.getContentLength());
    }
}
