/*
 * Turns a list of stored issue-content rows into model lists. The rows are streamed as a lazy
 * Kotlin sequence, filtered on content type, mapped row by row, then collected into a new list.
 * Input order is kept, and an empty input gives an empty list.
 */
package com.raltalor.purple.android.catalog.db.catalog;

import com.raltalor.purple.android.kiosk.purple.model.Asset;
import com.raltalor.purple.android.kiosk.purple.model.Chapter;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;

public final class CatalogMappingKt {
    public static final List<Chapter> toAssets(final List<DatabaseCatalogIssueContent> $receiver) {
        return SequencesKt.toList(SequencesKt.map(SequencesKt.filter(CollectionsKt.asSequence($receiver), AssetFilter.INSTANCE), AssetSummaryMapper.INSTANCE));
    }

    public static final List<Asset> toContentBundles(final List<DatabaseCatalogIssueContent> $receiver) {
        return SequencesKt.toList(SequencesKt.map(SequencesKt.filter(CollectionsKt.asSequence($receiver), ContentBundleFilter.INSTANCE), ContentBundleMapper.INSTANCE));
    }
}
