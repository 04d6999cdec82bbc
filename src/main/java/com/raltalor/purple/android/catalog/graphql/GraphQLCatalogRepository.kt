/*
 * Fetches catalog data from a GraphQL backend and stores issues, preview issues, publications and
 * their content rows in the local catalog database. The suspend query methods go through
 * queryWithEntitlementRetry, which holds a shared mutex and retries once after an entitlement
 * token refresh. Their results are mapped from connection edges into Page objects, and each issue
 * is paired with the local content state that KioskRepository holds for it. The Rx-returning
 * methods use the toObservable and toSingle wrappers with their mappers instead, without that
 * retry. The save methods write publication, issue and content rows inside one transaction and
 * then read the rows back.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.apollographql.apollo.fetcher.ApolloResponseFetchers
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.get
import com.github.michaelbull.result.getOrThrow
import com.github.michaelbull.result.map
import com.raltalor.purple.android.catalog.AssignLocalPurchasesMutation
import com.raltalor.purple.android.catalog.CheckSubscriptionCodesMutation
import com.raltalor.purple.android.catalog.GooglePlayReceiptMutation
import com.raltalor.purple.android.catalog.IssueSyncQuery
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentDao
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentEntity
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueDao
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueEntity
import com.raltalor.purple.android.catalog.db.catalog.CatalogPreviewIssueDao
import com.raltalor.purple.android.catalog.db.catalog.CatalogPreviewIssueEntity
import com.raltalor.purple.android.catalog.db.catalog.CatalogPublicationEntity
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssue
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssueContent
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogPreviewIssue
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogPublication
import com.raltalor.purple.android.catalog.graphql.CatalogGraphqlMappingsKt.*
import com.raltalor.purple.android.catalog.fragments.IssuePreviewMetadataFields
import com.raltalor.purple.android.catalog.type.AssignmentMode
import com.raltalor.purple.android.catalog.type.CatalogPurchaseFilter
import com.raltalor.purple.android.catalog.type.GooglePlayReceipt
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.kiosk.purple.model.ContentIds
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import mu.KLogging

/**
 * Combines two Apollo clients (one normal, one used when the cache must be skipped), a query
 * provider that builds the operations, and the catalog database. It maps network responses into
 * catalog models and writes them as database rows. KioskRepository is reached only through the
 * Lazy, so it is not created until the first content state lookup.
 */
@Suppress("NestedBlockDepth")
class GraphQLCatalogRepository(
    private val apolloClient: ApolloClient,
    private val noCacheApolloClient: ApolloClient,
    private val queryProvider: CatalogApi,
    internal val catalogDatabase: CatalogDatabase,
    private val entitlementManager: EntitlementManager,
    private val issueContentManager: Lazy<KioskRepository>,
) {

    /**
     * Each DAO is fetched from catalogDatabase on first use and then reused. issueDao and
     * purchaseDao are internal, so other code in this module can reach them.
     */
    internal val issueDao: CatalogIssueDao by lazy {
        catalogDatabase.issueDao()
    }

    internal val purchaseDao: CatalogIssueContentDao by lazy {
        catalogDatabase.issueContentDao()
    }

    private val previewIssueDao: CatalogPreviewIssueDao by lazy {
        catalogDatabase.previewIssueDao()
    }

    /**
     * Insert writes one issue row.
     */
    internal fun DatabaseCatalogIssue.saveIssue() {
        // Every field is copied under the same name except issueId and version, which come from
        // getId() and getVersion(). The insert opens no transaction of its own, so callers that
        // write several rows wrap it in runInTransaction.
        CatalogIssueEntity(
            issueId = getId(),
            version = getVersion(),
            name = name,
            alias = alias,
            type = type,
            externalId = externalId,
            publicationId = publicationId,
            contentLength = contentLength,
            publicationDate = publicationDate,
            isPurchasable = isPurchasable,
            isPurchased = isPurchased,
            purchasedBy = purchasedBy,
            isComingSoon = isComingSoon,
            deleteOnLogout = deleteOnLogout,
            properties = properties,
            productId = productId
        ).also(issueDao::insert)
    }

    /**
     * Writes one content row with its arguments passed by position, so their order must match the
     * entity constructor: id, url, contentLength, type, issueId, previewIssueId.
     */
    internal fun DatabaseCatalogIssueContent.saveSubscription() {
        CatalogIssueContentEntity(
            id,
            url,
            contentLength,
            type,
            issueId,
            previewIssueId
        ).also(purchaseDao::insert)
    }

    /**
     * A preview row keeps its own id and version, along with the publication id and the id of the
     * full issue it previews.
     */
    private fun DatabaseCatalogPreviewIssue.savePreviewIssue() {
        CatalogPreviewIssueEntity(
            id = getId(),
            version = getVersion(),
            publicationId = publicationId,
            contentLength = contentLength,
            issueId = issueId
        ).also(previewIssueDao::insert)
    }

    /**
     * Id and name come from getId() and getName(). The publication DAO is fetched from
     * catalogDatabase on every call instead of being cached in a field like the other DAOs.
     */
    internal fun DatabaseCatalogPublication.savePublication() {
        CatalogPublicationEntity(
            publicationId = getId(),
            name = getName(),
            type = type,
            isTocPageLabelsEnabled = tocPageLabelsEnabled,
            tocStyle = tocStyle,
            properties = properties
        ).also(catalogDatabase.publicationDao()::insert)
    }

    private fun resolveIssueContent(
        publicationId: String,
        issueId: String,
        version: Int
    ): CatalogIssueState {
        // The kiosk key combines publication and issue id, and the page is looked up at that exact
        // version. For a preview, callers pass the parent issue's publication id together with the
        // preview's own id and version.
        val issueKey = ContentIds.buildKey(publicationId, issueId)
        val issueContent = issueContentManager.value.getPage(issueKey, version)
        return toCatalogIssueState(issueContent, issueId)
    }

    /**
     * Loads one product by id and returns its issues, app subscriptions and publication products
     * together. Each issue carries the local content state for itself and, when the response
     * includes a preview, for that preview too. If the query fails, getOrThrow throws the Result's
     * error.
     */
    suspend fun getProducts(productId: String): CatalogProducts =
        apolloClient.queryWithEntitlementRetry(entitlementManager) {
            queryProvider.getIssueById(productId)
        }.map { data ->
            val catalog = data.catalog
            val issues = catalog.issues.fragments.issuesConnectionFields.edges.map { edge ->
                val issue = edge.issue
                val issueDetails = issue.fragments.fragment
                val content = resolveIssueContent(
                    issue.fragments.fragment.publicationId,
                    issueDetails.id,
                    issueDetails.version
                )
                val previewIssue = issue.preview
                toCatalogIssue(issue, 
                    content,
                    previewIssue?.let {
                        resolveIssueContent(
                            issue.fragments.fragment.publicationId,
                            it.fragments.fragment.id,
                            it.fragments.fragment.version
                        )
                    }
                )
            }
            val subscriptions = catalog.subscriptions.fragments.appSubscriptionsConnectionFields.edges.map { edge ->
                toAppSubscription(edge.subscription)
            }
            val publicationProducts =
                catalog.publicationProducts.fragments.publicationProductsConnectionFields.edges.map { edge ->
                    toPublicationProduct(edge.publicationProduct)
                }
            CatalogProducts(issues, subscriptions, publicationProducts)
        }.getOrThrow()

    suspend fun getPublicationProducts(
        publicationProductFilter: PublicationProductFilter?,
        maxUnlockableIssues: Int?,
        unlockableIssuesFilter: IssueFilter?,
        first: Int?,
        after: String?
    ): Page<PublicationProduct> =
        apolloClient.queryWithEntitlementRetry(entitlementManager) {
            // Nullable filters are converted to their GraphQL input types only when present. The
            // first and after values pass through unchanged for cursor paging.
            queryProvider.getPageList(
                publicationProductFilter?.let { toPublicationProductFilter(it) },
                maxUnlockableIssues,
                unlockableIssuesFilter?.let { toIssueFilter(it) },
                first,
                after
            )
        }.map { data ->
            val connection = data.catalog.publicationProductsConnection.fragments.publicationProductsConnectionFields
            // connectionFields must be present: if a response lacks it, a NullPointerException is
            // thrown inside map and escapes the call. The returned cursor is the last edge's
            // cursor, or an empty string when the page has no edges.
            val connectionInfo = connection.fragments.connectionFields!!
            Page(
                connectionInfo.pageInfo.hasNextPage,
                connectionInfo.totalCount,
                connection.edges.lastOrNull()?.cursor ?: "",
                connection.edges.map { edge -> toPublicationProduct(edge.publicationProduct) }
            )
        }.getOrThrow()

    /**
     * When includeIssues is set, each publication may carry its own nested issues connection,
     * which becomes an inner Page with its own paging cursor. A publication without
     * issuesConnection gets null issues.
     */
    suspend fun getPublications(
        publicationFilter: PublicationFilter?,
        sort: List<PublicationComparator>?,
        first: Int?,
        after: String?,
        includeIssues: Boolean,
        issueFilter: IssueFilter?,
        issueComparators: List<IssueComparator>?,
        issueFirst: Int?,
        issueAfter: String?
    ): Page<CatalogPublication> =
        apolloClient.queryWithEntitlementRetry(entitlementManager) {
            queryProvider.getIssueContents(
                publicationFilter?.let { toPublicationFilter(it) },
                sort?.map { toPublicationComparator(it) },
                first,
                after,
                includeIssues,
                issueFilter?.let { toIssueFilter(it) },
                issueComparators?.map { toIssueComparator(it) },
                issueFirst,
                issueAfter
            )
        }.map { data ->
            val publications = data.catalog.publicationsConnection
            val edges = publications.publicationEdges
            val connectionInfo = publications.fragments.connectionFields!!
            Page(
                connectionInfo.pageInfo.hasNextPage,
                connectionInfo.totalCount,
                edges.lastOrNull()?.cursor ?: "",
                edges.map { edge ->
                    val issues = edge.publication.issuesConnection?.let { issuesConnection ->
                        val issuesConnectionInfo = issuesConnection.fragments.connectionFields!!
                        Page(
                            issuesConnectionInfo.pageInfo.hasNextPage,
                            issuesConnectionInfo.totalCount,
                            issuesConnection.issueEdges.lastOrNull()?.cursor ?: "",
                            issuesConnection.issueEdges.map { issueEdge ->
                                val issue = issueEdge.issue
                                val issueDetails = issue.fragments.fragment
                                // The issue's publication id is read once and used for both the
                                // issue lookup and the preview content lookup below.
                                val publicationId = issue.fragments.fragment.publicationId
                                val content = resolveIssueContent(
                                    publicationId,
                                    issueDetails.id,
                                    issueDetails.version
                                )
                                val previewIssue = issue.preview
                                toCatalogIssue(issue, 
                                    content,
                                    previewIssue?.let {
                                        resolveIssueContent(
                                            publicationId,
                                            it.fragments.fragment.id,
                                            it.fragments.fragment.version
                                        )
                                    }
                                )
                            }
                        )
                    }
                    toCatalogPublication(edge.publication, issues)
                }
            )
        }.getOrThrow()

    /**
     * Pages through app subscriptions using the same mutex, retry and Page mapping as the other
     * suspend queries.
     */
    suspend fun getSubscriptions(
        subscriptionFilter: SubscriptionFilter?,
        first: Int?,
        after: String?
    ): Page<AppSubscription> =
        apolloClient.queryWithEntitlementRetry(entitlementManager) {
            queryProvider.getIssueDetails(
                subscriptionFilter?.let { toSubscriptionFilter(it) },
                first,
                after
            )
        }.map { data ->
            val connection = data.catalog.subscriptionsConnection.fragments.appSubscriptionsConnectionFields
            val connectionInfo = connection.fragments.connectionFields!!
            Page(
                connectionInfo.pageInfo.hasNextPage,
                connectionInfo.totalCount,
                connection.edges.lastOrNull()?.cursor ?: "",
                connection.edges.map { edge -> toAppSubscription(edge.subscription) }
            )
        }.getOrThrow()

    /**
     * The lookups below read only the database DAOs and make no network call.
     */
    fun getIssueByAlias(alias: String): Maybe<DatabaseCatalogIssue> =
        issueDao.findByAlias(alias)

    fun getIssueByExternalId(externalId: String): Maybe<DatabaseCatalogIssue> =
        issueDao.findByExternalId(externalId)

    fun getIssueById(issueId: String) = issueDao.findFlowableById(issueId)

    fun getIssueByIdNow(issueId: String) = issueDao.getById(issueId)

    fun getAllIssues() = issueDao.getAll()

    suspend fun getAllIssuesList() = issueDao.loadAll()

    fun getPreviewIssueById(previewIssueId: String): Maybe<DatabaseCatalogPreviewIssue> =
        previewIssueDao.findFlowableById(previewIssueId)

    fun getPreviewIssueByIdNow(previewIssueId: String) =
        previewIssueDao.getById(previewIssueId)

    fun getAllPreviewIssues() = previewIssueDao.getAll()

    suspend fun getAllPreviewIssuesList() = previewIssueDao.loadAll()

    /**
     * The work is deferred to DeferredCatalogRefresh, so nothing runs until subscription.
     * Subscribing on the io scheduler keeps it off the caller's thread.
     */
    fun saveIssueAsync(issue: DatabaseCatalogIssue): Single<DatabaseCatalogIssue> =
        Single.defer(DeferredCatalogRefresh(this, issue))
            .subscribeOn(Schedulers.io())

    /**
     * All writes for all issues share one transaction, so an exception part way through leaves
     * none of them applied. For each issue, the publication, the issue and its content set are
     * written in that order. Rows are re-read by id after the transaction, so the returned objects
     * reflect what the database now holds rather than the inputs.
     */
    suspend fun saveIssues(issues: List<DatabaseCatalogIssue>): List<DatabaseCatalogIssue> {
        catalogDatabase.runInTransaction(Runnable {
            for (issue in issues) {
                issue.publication.savePublication()
                issue.saveIssue()
                // drop stored contents that are no longer part of the issue
                purchaseDao.delete(
                    purchaseDao.findByIssueId(issue.getId()).filter { storedContent ->
                        issue.issueContents.none { it.id == storedContent.contentId }
                    }
                )
                // Contents are written after the stale rows are deleted, so a content that is
                // still listed is never removed by the delete above.
                for (content in issue.issueContents) {
                    content.saveSubscription()
                }
            }
        })

        return issueDao.findByIds(issues.map { it.getId() })
    }

    /**
     * Unlike savePreviewIssues, this writes only the preview row: its publication, issue and
     * contents are left as they are. The emitted value is the input object, not a re-read row.
     * Deferring holds the write until subscription on the io scheduler.
     */
    fun savePreviewIssueAsync(previewIssue: DatabaseCatalogPreviewIssue): Single<DatabaseCatalogPreviewIssue> =
        Single.defer {
            catalogDatabase.runInTransaction(Runnable { previewIssue.savePreviewIssue() })
            Single.just(previewIssue)
        }
            .subscribeOn(Schedulers.io())

    /**
     * Follows the same flow as saveIssues but starts from the preview. The parent issue's
     * publication and issue rows are written before the preview row, and stale content rows are
     * matched by preview id.
     */
    suspend fun savePreviewIssues(previewIssues: List<DatabaseCatalogPreviewIssue>): List<DatabaseCatalogPreviewIssue> {
        catalogDatabase.runInTransaction(Runnable {
            for (previewIssue in previewIssues) {
                previewIssue.issue.publication.savePublication()
                previewIssue.issue.saveIssue()
                previewIssue.savePreviewIssue()
                // drop stored contents that are no longer part of the preview issue
                purchaseDao.delete(
                    purchaseDao.findByPreviewIssueId(previewIssue.getId()).filter { storedContent ->
                        previewIssue.contents.none { it.id == storedContent.contentId }
                    }
                )
                for (content in previewIssue.contents) {
                    content.saveSubscription()
                }
            }
        })

        return previewIssueDao.findByIds(previewIssues.map { it.getId() })
    }

    /**
     * Runs the search on the cached client with NETWORK_FIRST, outside the entitlement mutex and
     * without its retry. firstOrError takes the single response that toObservable emits.
     */
    fun searchIssues(
        phrase: String,
        findAll: Boolean?,
        fuzzy: Boolean?,
        sortPages: Boolean?,
        sortBy: SearchResultSortCriteria?,
        issueFilter: IssueFilter?,
        first: Int?,
        after: String?
    ): Single<Page<IssueSearchResult>> =
        queryProvider.searchIssues(
            phrase,
            findAll,
            fuzzy,
            sortPages,
            sortBy?.let { toSearchResultSortCriteria(it) },
            issueFilter?.let { toIssueFilter(it) },
            first,
            after
        )
            .toObservable(apolloClient, ApolloResponseFetchers.NETWORK_FIRST)
            .firstOrError()
            .map { data ->
                val searchResults = data.catalog.issueSearchConnection
                val connectionInfo = searchResults.fragments.connectionFields!!
                val hasNextPage = connectionInfo.pageInfo.hasNextPage
                val totalCount = connectionInfo.totalCount
                val cursor = searchResults.edges.lastOrNull()?.cursor ?: ""
                val results = searchResults.edges.map { edge ->
                    val result = edge.issueSearchResult
                    val issue = result.issue
                    val issueDetails = issue.fragments.fragment
                    val content = resolveIssueContent(
                        issue.fragments.fragment.publicationId,
                        issueDetails.id,
                        issueDetails.version
                    )
                    val previewIssue = issue.preview
                    // The preview state is looked up only when the issue has a preview; otherwise
                    // toCatalogIssue receives null.
                    val previewContent = if (previewIssue != null) {
                        val previewIssueDetails = previewIssue.fragments.fragment
                        resolveIssueContent(
                            issue.fragments.fragment.publicationId,
                            previewIssueDetails.id,
                            previewIssueDetails.version
                        )
                    } else {
                        null
                    }
                    val catalogIssue = toCatalogIssue(issue, content, previewContent)
                    // Page hits are copied field by field. An issue with no matching pages gets an
                    // empty hit list.
                    val hits = result.pagesConnection.edges.map { pageEdge ->
                        PageHit(
                            pageEdge.pageHit.excerpt,
                            pageEdge.pageHit.pageIndex,
                            pageEdge.pageHit.pageNumber,
                            pageEdge.pageHit.pageLabel,
                            pageEdge.pageHit.pageTitle,
                            pageEdge.pageHit.elementAlias
                        )
                    }
                    IssueSearchResult(catalogIssue, hits)
                }
                Page(hasNextPage, totalCount, cursor, results)
            }

    /**
     * Sends the receipts as a mutation on the cached client and emits only the googlePlayReceipts
     * part of the data. No entitlement refresh or retry happens here.
     */
    fun consumeGooglePlayReceipts(
        receipts: List<GooglePlayReceipt>,
        consumeOptions: CatalogPurchaseFilter?
    ): Single<GooglePlayReceiptMutation.GooglePlayReceipts> =
        queryProvider.getIssueStates(receipts, consumeOptions)
            .toSingle(apolloClient)
            .map { it.googlePlayReceipts }

    suspend fun appCatalogMetadata(): AppCatalogMetadata =
        apolloClient.queryWithEntitlementRetry(entitlementManager) {
            queryProvider.getCatalogInfo()
        }.map { data ->
            val purchaseOptions =
                data.catalog.activePurchases.mapNotNull { purchaseOption ->
                    CatalogPurchaseOption.values().firstOrNull { it.name == purchaseOption.rawValue }
                }
            AppCatalogMetadata(purchaseOptions.toSet())
        }.getOrThrow()

    /**
     * Suspends on the mutation's Single with await, so any error produced by SingleErrorMapper is
     * thrown from this call.
     */
    suspend fun assignLocalPurchases(assignmentMode: AssignmentMode): AssignLocalPurchasesMutation.AssignLocalPurchases {
        val response = queryProvider.getAssignment(assignmentMode)
            .toSingle(apolloClient)
            .await()

        return response.assignLocalPurchases
    }

    fun checkSubscriptions(subscriptionCodes: Set<String>): Single<CheckSubscriptionCodesMutation.SubscriptionCodes> =
        queryProvider.getIssuesByIdentifiers(subscriptionCodes.toList())
            .toSingle(apolloClient)
            .map { it.subscriptionCodes }

    fun clearCache() {
        // Only publicationDao.deleteOrphans runs here; issue, preview issue and content rows are
        // not deleted.
        catalogDatabase.publicationDao().deleteOrphans()
    }

    fun deleteIssue(issueId: String) = issueDao.deleteById(issueId)

    fun deletePreviewIssue(issueId: String) = previewIssueDao.deleteById(issueId)

    /**
     * Works like getPublications but over categories: when includeIssues is set, each category may
     * carry its own nested page of issues.
     */
    suspend fun getCategories(
        categoryFilter: CategoryFilter?,
        categoryComparators: List<CategoryComparator>?,
        first: Int?,
        after: String?,
        includeIssues: Boolean,
        issueFilter: IssueFilter?,
        issueComparators: List<IssueComparator>?,
        issueFirst: Int?,
        issueAfter: String?
    ): Page<CatalogCategory> =
        apolloClient.queryWithEntitlementRetry(entitlementManager) {
            queryProvider.getPublications(
                categoryFilter?.let { toCategoryFilter(it) },
                categoryComparators?.map { toCategoryComparator(it) },
                first,
                after,
                includeIssues,
                issueFilter?.let { toIssueFilter(it) },
                issueComparators?.map { toIssueComparator(it) },
                issueFirst,
                issueAfter
            )
        }.map { data ->
            val categories = data.catalog.categoriesConnection
            val connectionInfo = categories.fragments.connectionFields!!
            Page(
                connectionInfo.pageInfo.hasNextPage,
                connectionInfo.totalCount,
                categories.categoryEdges.lastOrNull()?.cursor ?: "",
                categories.categoryEdges.map { edge ->
                    val issues = edge.category.issuesConnection?.let { issuesConnection ->
                        val issuesConnectionInfo = issuesConnection.fragments.connectionFields!!
                        Page(
                            issuesConnectionInfo.pageInfo.hasNextPage,
                            issuesConnectionInfo.totalCount,
                            issuesConnection.issueEdges.lastOrNull()?.cursor ?: "",
                            issuesConnection.issueEdges.map { issueEdge ->
                                val issue = issueEdge.issue
                                val issueDetails = issue.fragments.fragment
                                val publicationId = issue.fragments.fragment.publicationId
                                val content = resolveIssueContent(
                                    publicationId,
                                    issueDetails.id,
                                    issueDetails.version
                                )
                                val previewIssue = issue.preview
                                toCatalogIssue(issue, 
                                    content,
                                    previewIssue?.let {
                                        resolveIssueContent(
                                            publicationId,
                                            it.fragments.fragment.id,
                                            it.fragments.fragment.version
                                        )
                                    }
                                )
                            }
                        )
                    }
                    toCatalogCategory(edge.category, issues)
                }
            )
        }.getOrThrow()

    fun getIssueSummaries(
        issueIds: Set<String>?,
        after: String?
    ): Single<IssueSyncQuery.IssuesConnection> {
        // Builds an OR filter with one id-equality term per id; a null set gives an empty OR list.
        // The request always goes to the network through the no-cache client with NETWORK_ONLY,
        // and the raw issues connection is returned without mapping.
        val filter = IssueFilter(
            or = issueIds?.map { issueId ->
                IssueFilter(id = StringFilter(operation = StringOperation.EQUAL, value = issueId))
            }.orEmpty()
        )
        return queryProvider.getIssueInfo(toIssueFilter(filter), after)
            .toObservable(noCacheApolloClient, ApolloResponseFetchers.NETWORK_ONLY)
            .firstOrError()
            .map { it.catalog.issuesConnection }
    }

    suspend fun getIssues(
        issueFilter: IssueFilter?,
        issueComparators: List<IssueComparator>?,
        first: Int?,
        after: String?
    ): Page<DefaultCatalogIssue> =
        apolloClient.queryWithEntitlementRetry(entitlementManager) {
            queryProvider.getLatestIssues(
                issueFilter?.let { toIssueFilter(it) },
                issueComparators?.map { toIssueComparator(it) },
                first,
                after
            )
        }.map { data ->
            val issuesConnection = data.catalog.issuesConnection.fragments.issuesConnectionFields
            val connectionInfo = issuesConnection.fragments.connectionFields!!
            Page(
                connectionInfo.pageInfo.hasNextPage,
                connectionInfo.totalCount,
                issuesConnection.edges.lastOrNull()?.cursor ?: "",
                issuesConnection.edges.map { edge ->
                    val issue = edge.issue
                    val issueDetails = issue.fragments.fragment
                    val content = resolveIssueContent(
                        issue.fragments.fragment.publicationId,
                        issueDetails.id,
                        issueDetails.version
                    )
                    val previewIssue = issue.preview
                    toCatalogIssue(issue, 
                        content,
                        previewIssue?.let {
                            resolveIssueContent(
                                issue.fragments.fragment.publicationId,
                                it.fragments.fragment.id,
                                it.fragments.fragment.version
                            )
                        }
                    )
                }
            )
        }.getOrThrow()

    /**
     * Collects every page for the given ids, aliases or external ids, feeding each page's cursor
     * into the next request. The loop stops only when the server reports no next page. It runs on
     * Dispatchers.IO and awaits each Single in turn, so pages are fetched one after another.
     */
    @Suppress("LongParameterList")
    suspend fun getLocalIssueDetails(
        ids: List<String>? = null,
        aliases: List<String>? = null,
        externalIssueIds: List<String>? = null,
        useCache: Boolean = true
    ): List<DatabaseCatalogIssue> = withContext(Dispatchers.IO) {
        val result = mutableListOf<DatabaseCatalogIssue>()
        var after: String? = null

        do {
            val page = getLocalIssuesPage(
                ids,
                aliases,
                externalIssueIds,
                after,
                useCache
            ).await()
            result += page.nodes
            after = page.cursor
        } while (page.hasNextPage)

        result
    }

    @Suppress("LongParameterList")
    fun getLocalIssuesPage(
        issueIds: List<String>? = null,
        aliases: List<String>? = null,
        externalIssueIds: List<String>? = null,
        after: String? = null,
        useCache: Boolean = true
    ): Single<Page<DatabaseCatalogIssue>> {

        // Exactly one of the three lists may be non-null, and an empty list still counts as given.
        // Passing none of them, or two, throws IllegalArgumentException before any request is
        // made.
        require(
            exactlyOneTrue(
                issueIds != null,
                aliases != null,
                externalIssueIds != null
            )
        ) { "Parameters are mutually exclusive" }

        // Since only one list is non-null, the other two contribute empty lists and flatten leaves
        // one OR term per value. For aliases a and b, the filter is alias == a OR alias == b.
        val filter = IssueFilter(
            or = listOf(
                issueIds.orEmpty().map { id ->
                    IssueFilter(id = StringFilter(operation = StringOperation.EQUAL, value = id))
                },
                aliases.orEmpty()
                    .map { alias ->
                        IssueFilter(alias = StringFilter(operation = StringOperation.EQUAL, value = alias))
                    },
                externalIssueIds.orEmpty()
                    .map { externalId ->
                        IssueFilter(
                            externalIssueId = StringFilter(
                                operation = StringOperation.EQUAL,
                                value = externalId
                            )
                        )
                    }
            ).flatten()
        )
        // useCache chooses the client and fetcher as a pair: true uses apolloClient with
        // NETWORK_FIRST, false uses noCacheApolloClient with NETWORK_ONLY.
        val client = if (useCache) apolloClient else noCacheApolloClient
        val responseFetcher = if (useCache) {
            ApolloResponseFetchers.NETWORK_FIRST
        } else {
            ApolloResponseFetchers.NETWORK_ONLY
        }

        return queryProvider.getLocalIssueDetails(toIssueFilter(filter), null, after)
            .toObservable(client, responseFetcher)
            .firstOrError()
            .map { data ->
                val issues = data.catalog.issuesConnection
                val connectionInfo = issues.fragments.connectionFields!!
                Page(
                    connectionInfo.pageInfo.hasNextPage,
                    connectionInfo.totalCount,
                    issues.edges.lastOrNull()?.cursor ?: "",
                    issues.edges.map { edge -> toDatabaseCatalogIssue(edge.issue, toDatabaseCatalogPublication(edge.issue.publication)) }
                )
            }
    }

    /**
     * Runs the query built by [query], one catalog query at a time; when the result reports an
     * invalid entitlement token it is retried once after a token refresh (see
     * [executeWithEntitlementTokenRefresh]). The query is built anew for the retry, so that it
     * carries the refreshed token.
     */
    private suspend fun <D : Operation.Data, T : Any, V : Operation.Variables> ApolloClient.queryWithEntitlementRetry(
        entitlementManager: EntitlementManager,
        query: () -> Query<D, T, V>
    ): Result<T, Throwable> = ApolloExtensionsKt.getMutex().withLock {
        // The first query() result is used only to name the operation in log lines, and execute
        // builds a fresh query each time it runs. The mutex is held across the first attempt and
        // any retry, so another caller of this method waits until both are done.
        executeWithEntitlementTokenRefresh<Result<ResultWithNonFatalErrors<T>, Throwable>>(
            query(),
            entitlementManager,
            { result -> result.get()?.errors?.any { it.code == INVALID_ENTITLEMENT_TOKEN } == true }
        ) {
            query().executeAwait(this, ApolloResponseFetchers.NETWORK_FIRST)
        }
    }.map { it.data!! }

    /**
     * Runs the query with the given fetcher and emits its data; a response without data fails
     * with its errors, a transport failure as a NetworkException.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <D : Operation.Data, T, V : Operation.Variables> Query<D, T, V>.toObservable(
        client: ApolloClient,
        responseFetcher: ResponseFetcher
    ): Observable<T> = Observable.create<Response<T>> { emitter ->
        val call = client.query(this).toBuilder().responseFetcher(responseFetcher).build()
        // Disposing the subscriber cancels the Apollo call that is in flight.
        emitter.setCancellable { call.cancel() }
        call.enqueue(object : ApolloCall.Callback<T>() {
            override fun onResponse(response: Response<T>) {
                // One response is emitted and the stream completes; ResponseMapper then decides
                // whether it becomes data or an error.
                emitter.onNext(response)
                emitter.onComplete()
            }

            override fun onFailure(e: ApolloException) {
                // tryOnError drops the failure when the subscriber is already disposed, instead of
                // passing it to RxJava's global error handler.
                emitter.tryOnError(e)
            }
        })
    }
        .flatMap { ResponseMapper.apply(it as Response<Any>) as ObservableSource<T> }
        .onErrorResumeNext(Function { ObservableErrorMapper.apply(it) as ObservableSource<T> })

    /**
     * Sends the mutation and emits its data, failing like [toObservable].
     */
    @Suppress("UNCHECKED_CAST")
    private fun <D : Operation.Data, T, V : Operation.Variables> Mutation<D, T, V>.toSingle(client: ApolloClient): Single<T> =
        Single.create<Response<T>> { emitter ->
            val call = client.mutate(this)
            emitter.setCancellable { call.cancel() }
            call.enqueue(object : ApolloCall.Callback<T>() {
                override fun onResponse(response: Response<T>) {
                    // The whole response is emitted, and SingleResponseMapper then turns it into
                    // data or an error.
                    emitter.onSuccess(response)
                }

                override fun onFailure(e: ApolloException) {
                    emitter.tryOnError(e)
                }
            })
        }
            .flatMap { SingleResponseMapper.apply(it as Response<Any>) as SingleSource<T> }
            .onErrorResumeNext(Function { SingleErrorMapper.apply(it) as SingleSource<T> })

    /**
     * Runs [execute]; if its result reports an invalid entitlement token, an OAuth refresh is
     * triggered and the query is retried once. Without a refresh token a login verification is
     * triggered and the original result is returned.
     */
    private suspend inline fun <T> executeWithEntitlementTokenRefresh(
        operation: Operation<*, *, *>,
        entitlementManager: EntitlementManager,
        isInvalidEntitlementToken: (T) -> Boolean,
        execute: () -> T
    ): T {
        // Because the function is inline, the execute lambda can suspend in the caller's
        // coroutine.
        val result = execute()
        if (!isInvalidEntitlementToken(result)) {
            return result
        }
        logger.info { "[${operation.javaClass.simpleName}][INVALID_ENTITLEMENT_TOKEN]" }
        if (entitlementManager.hasRefreshToken()) {
            logger.info { "[${operation.javaClass.simpleName}][INVALID_ENTITLEMENT_TOKEN] trigger OAuth refresh" }
            if (entitlementManager.refreshToken()) {
                logger.info { "[${operation.javaClass.simpleName}][INVALID_ENTITLEMENT_TOKEN] token refreshed, retrying query" }
                // The retried result is returned without being checked again, so there is at most
                // one retry.
                return execute()
            }
            logger.info { "[${operation.javaClass.simpleName}][INVALID_ENTITLEMENT_TOKEN] token NOT refreshed, returning original data" }
        } else {
            logger.info { "[${operation.javaClass.simpleName}][INVALID_ENTITLEMENT_TOKEN] NO refreshToken available, trigger verifyLogin and returning original data" }
            // After verifyLogin is triggered, the caller still receives the first result that
            // reported the invalid token.
            entitlementManager.verifyLogin()
        }
        return result
    }

    private object GooglePlayReceiptOf : Function<GooglePlayReceiptMutation.Data, GooglePlayReceiptMutation.GooglePlayReceipts> {
        override fun apply(it: GooglePlayReceiptMutation.Data): GooglePlayReceiptMutation.GooglePlayReceipts
                = it.googlePlayReceipts

    }

    private object SubscriptionCodesOf : Function<CheckSubscriptionCodesMutation.Data, CheckSubscriptionCodesMutation.SubscriptionCodes> {
        override fun apply(it: CheckSubscriptionCodesMutation.Data): CheckSubscriptionCodesMutation.SubscriptionCodes
                = it.subscriptionCodes

    }

    /**
     * Runs CacheSyncRunnable in one transaction, then re-reads the preview issue by id.
     * findFlowableById gives a Maybe, and toSingle turns an empty result into a
     * NoSuchElementException error.
     */
    inner class RefreshAndCacheCallable<V>(val previewIssue: DatabaseCatalogPreviewIssue) : Callable<SingleSource<out DatabaseCatalogPreviewIssue>> {
        override fun call(): SingleSource<out DatabaseCatalogPreviewIssue> {
            this@GraphQLCatalogRepository.catalogDatabase.runInTransaction(CacheSyncRunnable())
            return this@GraphQLCatalogRepository.previewIssueDao.findFlowableById(this.previewIssue.getId()).toSingle()

        }

        inner class CacheSyncRunnable : Runnable {
            override fun run() {
                // Publication, issue and preview rows are written in the same order as in
                // savePreviewIssues.
                this@RefreshAndCacheCallable.previewIssue.issue.publication.savePublication()
                this@RefreshAndCacheCallable.previewIssue.issue.saveIssue()
                this@RefreshAndCacheCallable.previewIssue.savePreviewIssue()
                val issueContentEntities = purchaseDao.findByPreviewIssueId(this@RefreshAndCacheCallable.previewIssue.getId())
                // keep only stored contents that are no longer part of the preview issue
                val listFilterNotNull = issueContentEntities.filter { entity ->
                    this@RefreshAndCacheCallable.previewIssue.contents.none { it.id == entity.contentId }
                }

                purchaseDao.insertAll(listFilterNotNull)
                // Each content currently listed on the preview is then written as its own row.
                for (databaseCatalogIssueContent in this@RefreshAndCacheCallable.previewIssue.contents) {
                    databaseCatalogIssueContent.saveSubscription()

                }

            }

        }
    }

    /**
     * KLogging supplies the logger used by executeWithEntitlementTokenRefresh. The constant is the
     * error code compared against each non-fatal error's code.
     */
    companion object : KLogging() {
        private const val INVALID_ENTITLEMENT_TOKEN = "INVALID_ENTITLEMENT_TOKEN"
    }

}

/**
 * Counts the true arguments and returns true only when the count is exactly one. For example,
 * (true, false, false) gives 1 and passes, while (false, false, false) gives 0 and (true, true,
 * false) gives 2, and both of those fail. With no arguments the count is 0, so the result is
 * false.
 */
private fun exactlyOneTrue(vararg values: Boolean): Boolean {
    var trueCount = 0
    values.forEach {
        if (it) {
            trueCount++
        }
    }
    return trueCount == 1
}
