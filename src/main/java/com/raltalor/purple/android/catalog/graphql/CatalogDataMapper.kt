/*
 * Turns one local issue-details query result into a page of database issue entities plus paging
 * data. apply reads the issues connection and takes hasNextPage and totalCount from its
 * connection-fields fragment. It then maps each edge's issue, with its publication and optional
 * preview, through the shared mapping functions. The object holds no state, so one instance can
 * serve every RxJava map call.
 */
package com.raltalor.purple.android.catalog.graphql

import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssue
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery.Data as LocalIssueDetailsQueryData
import com.raltalor.purple.android.catalog.graphql.CatalogGraphqlMappingsKt.toDatabaseCatalogIssue
import com.raltalor.purple.android.catalog.graphql.CatalogGraphqlMappingsKt.toDatabaseCatalogPreviewIssue
import com.raltalor.purple.android.catalog.graphql.CatalogGraphqlMappingsKt.toDatabaseCatalogPublication
import io.reactivex.functions.Function

internal object CatalogDataMapper :
    Function<LocalIssueDetailsQueryData, Page<DatabaseCatalogIssue>> {


    override fun apply(data: LocalIssueDetailsQueryData): Page<DatabaseCatalogIssue> {


        val issuesConnection = data.catalog.issuesConnection       //Get Issue list
        val pageInfoNoCursor =
            issuesConnection.fragments.connectionFields //PageInfoNoCursor object containing hasNextPage and totalCount
        // The connection-fields fragment must be present; if it is null, !! throws
        // NullPointerException and no page is built.
        val pageInfo = pageInfoNoCursor!!.pageInfo
        val hasNextPage = pageInfo.hasNextPage
        val totalCount = pageInfoNoCursor.totalCount
        val edges = issuesConnection.edges
        // Cursor is the last edge's cursor; with no edges it falls back to an empty string.
        val cursor = edges.lastOrNull()?.cursor ?: ""

        // Map Issues to DatabaseCatalogIssue objects
        val databaseCatalogIssues =
            edges.map { edge ->
                val catalogIssue = toDatabaseCatalogIssue(edge.issue, toDatabaseCatalogPublication(edge.issue.publication))
                val cache = edge.issue.preview
                // The preview is mapped after the issue because the issue is passed in as an
                // argument; an issue with no preview keeps cache set to null.
                catalogIssue.cache = if (cache != null) toDatabaseCatalogPreviewIssue(cache, catalogIssue) else null
                return@map catalogIssue
            }
        // Items keep the same order as the edges they came from.
        return Page(hasNextPage, totalCount, cursor, databaseCatalogIssues)
    }
}
