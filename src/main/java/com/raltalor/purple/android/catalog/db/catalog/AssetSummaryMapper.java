package com.raltalor.purple.android.catalog.db.catalog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Maps a content row to a file made of id, url and length; the type is dropped.
 */
final class AssetSummaryMapper extends Lambda<CatalogIssueContentFile> implements Function1<DatabaseCatalogIssueContent, CatalogIssueContentFile> {
    public static final AssetSummaryMapper INSTANCE;

    static {
        INSTANCE = new AssetSummaryMapper();
    }

    AssetSummaryMapper() {
        super(1);
    }

    @Override
    public final CatalogIssueContentFile invoke(final DatabaseCatalogIssueContent it) {
        return new CatalogIssueContentFile(it.getContentId(), it.getUrl(), it.getContentLength());
    }
}
