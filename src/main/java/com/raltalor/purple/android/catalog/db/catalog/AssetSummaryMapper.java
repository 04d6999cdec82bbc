/*
 * Maps one stored issue-content row to a CatalogIssueContent built from its id, url and content
 * length, dropping its type and issue links. One shared INSTANCE serves as the sequence map step.
 */
package com.raltalor.purple.android.catalog.db.catalog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AssetSummaryMapper extends Lambda<CatalogIssueContent> implements Function1<DatabaseCatalogIssueContent, CatalogIssueContent> {
    public static final AssetSummaryMapper INSTANCE;

    static {
        INSTANCE = new AssetSummaryMapper();
    }

    AssetSummaryMapper() {
        super(1);
    }

    @Override
    public final CatalogIssueContent invoke(final DatabaseCatalogIssueContent it) {
        return new CatalogIssueContent(it.getId(), it.getUrl(), it.getContentLength());
    }
}
