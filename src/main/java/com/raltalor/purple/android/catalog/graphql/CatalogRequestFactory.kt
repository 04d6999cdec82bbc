package com.raltalor.purple.android.catalog.graphql

import com.raltalor.purple.android.account.AccountService
import com.raltalor.purple.android.catalog.AppCatalogMetadataQuery
import com.raltalor.purple.android.catalog.AssignLocalPurchasesMutation
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery
import com.raltalor.purple.android.catalog.CatalogIssuesQuery
import com.raltalor.purple.android.catalog.CatalogProductsQuery
import com.raltalor.purple.android.catalog.CatalogPublicationProductsQuery
import com.raltalor.purple.android.catalog.CatalogPublicationsQuery
import com.raltalor.purple.android.catalog.CatalogSearchQuery
import com.raltalor.purple.android.catalog.CatalogSubscriptionsQuery
import com.raltalor.purple.android.catalog.CheckSubscriptionCodesMutation
import com.raltalor.purple.android.catalog.GooglePlayReceiptMutation
import com.raltalor.purple.android.catalog.IssueSyncQuery
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery
import com.raltalor.purple.android.catalog.type.AppInfo
import com.raltalor.purple.android.catalog.type.AssignmentMode
import com.raltalor.purple.android.catalog.type.Authorization
import com.raltalor.purple.android.catalog.type.CategoryComparator
import com.raltalor.purple.android.catalog.type.CategoryFilter
import com.raltalor.purple.android.catalog.type.CatalogPurchaseFilter
import com.raltalor.purple.android.catalog.type.DeviceInfo
import com.raltalor.purple.android.catalog.type.GooglePlayReceipt
import com.raltalor.purple.android.catalog.type.IssueComparator
import com.raltalor.purple.android.catalog.type.PublicationComparator
import com.raltalor.purple.android.catalog.type.PublicationFilter
import com.raltalor.purple.android.catalog.type.PublicationProductFilter
import com.raltalor.purple.android.catalog.type.SearchResultSortCriteria
import com.raltalor.purple.android.catalog.type.SubscriptionFilter
import com.raltalor.purple.android.core.DeviceIdentifier
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager
import com.apollographql.apollo.api.toInput
import javax.inject.Provider

/**
 * Builds GraphQL operation objects for the catalog API; every operation carries the same app info
 * and device info, and most also carry the current authorization.
 */
class CatalogRequestFactory(
    private val appId: String,
    private val appVersion: String,
    private val apiKey: String,
    private val platform: String,
    private val preview: Boolean,
    private val deviceIdManager: DeviceIdentifier,
    private val deviceModel: String,
    private val deviceOs: String,
    private val smallestScreenWidthDp: Int,
    private val entitlementManager: EntitlementManager,
    private val subscriptionCodesManagerProvider: Provider<SubscriptionCodesManager>,
    private val accountServiceProvider: Provider<AccountService>
) : CatalogApi {

    /**
     * The device id is read from the identifier once, on first use, and reused for the lifetime of
     * this factory.
     */
    private val deviceIdLazy = lazy {
        deviceIdManager.deviceId
    }

    /**
     * App info depends only on constructor values, so it is built once and shared by every
     * request.
     */
    private val clientInfoLazy = lazy {
        AppInfo(
            appId = appId,
            appVersion = appVersion,
            apiKey = apiKey.toInput(),
            preview = preview.toInput()
        )
    }

    private fun getClientInfo() = clientInfoLazy.value

    private fun getDeviceId(): String = deviceIdLazy.value

    /**
     * Rebuilt on every call so each request sends the current entitlement token, subscription
     * codes and account token; values changed after a previous request are picked up without
     * recreating the factory.
     */
    private fun buildSubscriptionInfo(): Authorization = Authorization(
        accessToken = getEntitlementId().toInput(),
        subscriptionCodes = subscriptionCodesManagerProvider.get().getSubscriptionCodes().map { it.code }.toInput(),
        accountAccessToken = getAccountToken().toInput()
    )

    private fun getAccountToken(): String? {
        return accountServiceProvider.get().token?.value
    }

    private fun getEntitlementId(): String? {
        return entitlementManager.getAccessToken()
    }

    /**
     * Read on every request, so a locale change on the device applies to the next request.
     */
    private fun getLocaleTag(): String {
        return java.util.Locale.getDefault().toString()
    }

    /**
     * Built per request because the locale part can change; the device id and other fields stay
     * fixed.
     */
    private fun buildDeviceInfo(): DeviceInfo {
        return DeviceInfo(
            deviceId = getDeviceId(),
            locale = getLocaleTag(),
            platform = platform,
            model = deviceModel,
            osVersion = deviceOs,
            smallestWidth = smallestScreenWidthDp.toInput()
        )
    }

    /**
     * Null arguments are wrapped with toInput, so an omitted filter or page cursor is sent as an
     * absent input.
     */
    override fun getIssueDetails(
        subscriptionFilter: SubscriptionFilter?,
        first: Int?,
        after: String?
    ): CatalogSubscriptionsQuery {
        return CatalogSubscriptionsQuery(
            appInfo = getClientInfo(),
            deviceInfo = buildDeviceInfo(),
            authorization = buildSubscriptionInfo(),
            filter = subscriptionFilter.toInput(),
            first = first.toInput(),
            after = after.toInput()
        )
    }

    override fun searchIssues(
        phrase: String,
        findAll: Boolean?,
        fuzzy: Boolean?,
        sortPages: Boolean?,
        sortBy: SearchResultSortCriteria?,
        issueFilter: com.raltalor.purple.android.catalog.type.IssueFilter?,
        first: Int?,
        after: String?
    ): CatalogSearchQuery {
        // The paging cursor received as after is sent as the offset input of the search query.
        return CatalogSearchQuery(
            appInfo = getClientInfo(),
            deviceInfo = buildDeviceInfo(),
            authorization = buildSubscriptionInfo(),
            phrase = phrase,
            findAll = findAll.toInput(),
            fuzzy = fuzzy.toInput(),
            sortPages = sortPages.toInput(),
            sortBy = sortBy.toInput(),
            issueFilter = issueFilter.toInput(),
            first = first.toInput(),
            after = after.toInput()
        )
    }

    override fun getPublications(
        categoryFilter: CategoryFilter?,
        categoryComparators: List<CategoryComparator>?,
        first: Int?,
        after: String?,
        includeIssues: Boolean,
        issueFilter: com.raltalor.purple.android.catalog.type.IssueFilter?,
        issueComparators: List<IssueComparator>?,
        issueFirst: Int?,
        issueAfter: String?
    ): CatalogCategoriesQuery {
        return CatalogCategoriesQuery(
            appInfo = getClientInfo(),
            deviceInfo = buildDeviceInfo(),
            authorization = buildSubscriptionInfo(),
            filter = categoryFilter.toInput(),
            sort = GraphQlExtensionsKt.toInput(categoryComparators),
            first = first.toInput(),
            after = after.toInput(),
            includeIssues = includeIssues,
            issueFilter = issueFilter.toInput(),
            issueComparators = GraphQlExtensionsKt.toInput(issueComparators),
            issueFirst = issueFirst.toInput(),
            issueAfter = issueAfter.toInput()
        )
    }

    override fun getLocalIssueDetails(
        issueFilter: com.raltalor.purple.android.catalog.type.IssueFilter,
        first: Int?,
        after: String?
    ): LocalIssueDetailsQuery {
        return LocalIssueDetailsQuery(
            appInfo = getClientInfo(),
            deviceInfo = buildDeviceInfo(),
            authorization = buildSubscriptionInfo(),
            filter = issueFilter,
            first = first.toInput(),
            after = after.toInput()
        )
    }

    override fun getIssueInfo(
        issueFilter: com.raltalor.purple.android.catalog.type.IssueFilter,
        after: String?
    ): IssueSyncQuery {
        return IssueSyncQuery(
            appInfo = getClientInfo(),
            deviceInfo = buildDeviceInfo(),
            authorization = buildSubscriptionInfo(),
            filter = issueFilter,
            after = after.toInput()
        )
    }

    override fun getIssueContents(
        publicationFilter: PublicationFilter?,
        sort: List<PublicationComparator>?,
        first: Int?,
        after: String?,
        includeIssues: Boolean,
        issueFilter: com.raltalor.purple.android.catalog.type.IssueFilter?,
        issueComparators: List<IssueComparator>?,
        issueFirst: Int?,
        issueAfter: String?
    ): CatalogPublicationsQuery {
        return CatalogPublicationsQuery(
            appInfo = getClientInfo(),
            deviceInfo = buildDeviceInfo(),
            authorization = buildSubscriptionInfo(),
            filter = GraphQlExtensionsKt.toInput(publicationFilter),
            sort = GraphQlExtensionsKt.toInput(sort),
            first = GraphQlExtensionsKt.toInput(first),
            after = GraphQlExtensionsKt.toInput(after),
            includeIssues = includeIssues,
            issueFilter = GraphQlExtensionsKt.toInput(issueFilter),
            issueComparators = GraphQlExtensionsKt.toInput(issueComparators),
            issueFirst = GraphQlExtensionsKt.toInput(issueFirst),
            issueAfter = GraphQlExtensionsKt.toInput(issueAfter)
        )
    }

    /**
     * Only app and device info are sent; the codes being checked are passed explicitly instead of
     * the stored ones from the subscription codes manager.
     */
    override fun getIssuesByIdentifiers(subscriptionCodes: List<String>): CheckSubscriptionCodesMutation {
        return CheckSubscriptionCodesMutation(
            appInfo = getClientInfo(),
            deviceInfo = buildDeviceInfo(),
            subscriptionCodes = subscriptionCodes
        )
    }

    /**
     * Requires a logged-in account: checkNotNull throws IllegalStateException when there is no
     * account token, before any mutation object is created.
     */
    override fun getAssignment(assignmentMode: AssignmentMode): AssignLocalPurchasesMutation {
        val appInfo = getClientInfo()
        val deviceInfo = buildDeviceInfo()
        // The account token is the assignment target, so local purchases cannot be assigned
        // without one.
        val accessToken = checkNotNull(getAccountToken())
        return AssignLocalPurchasesMutation(
            appInfo = appInfo,
            deviceInfo = deviceInfo,
            accountAccessToken = accessToken,
            assignmentMode = assignmentMode
        )
    }

    override fun getLatestIssues(
        issueFilter: com.raltalor.purple.android.catalog.type.IssueFilter?,
        issueComparators: List<IssueComparator>?,
        first: Int?,
        after: String?
    ): CatalogIssuesQuery {
        return CatalogIssuesQuery(
            appInfo = getClientInfo(),
            deviceInfo = buildDeviceInfo(),
            authorization = buildSubscriptionInfo(),
            filter = issueFilter.toInput(),
            issueComparators = issueComparators.toInput(),
            first = first.toInput(),
            after = after.toInput()
        )
    }

    /**
     * The receipts list is required and passed as given; only the consume options may be omitted.
     */
    override fun getIssueStates(
        receipts: List<GooglePlayReceipt>,
        consumeOptions: CatalogPurchaseFilter?
    ): GooglePlayReceiptMutation {
        return GooglePlayReceiptMutation(
            appInfo = getClientInfo(),
            deviceInfo = buildDeviceInfo(),
            authorization = buildSubscriptionInfo(),
            receipts = receipts,
            consumeOptions = consumeOptions.toInput()
        )
    }

    override fun getPageList(
        publicationProductFilter: PublicationProductFilter?,
        maxUnlockableIssues: Int?,
        unlockableIssuesFilter: com.raltalor.purple.android.catalog.type.IssueFilter?,
        first: Int?,
        after: String?
    ): CatalogPublicationProductsQuery {
        return CatalogPublicationProductsQuery(
            appInfo = getClientInfo(),
            deviceInfo = buildDeviceInfo(),
            authorization = buildSubscriptionInfo(),
            filter = publicationProductFilter.toInput(),
            maxUnlockableIssues = maxUnlockableIssues.toInput(),
            unlockableIssuesFilter = unlockableIssuesFilter.toInput(),
            first = first.toInput(),
            after = after.toInput()
        )
    }

    override fun getCatalogInfo(): AppCatalogMetadataQuery {
        return AppCatalogMetadataQuery(
            appInfo = getClientInfo(),
            deviceInfo = buildDeviceInfo(),
            authorization = buildSubscriptionInfo()
        )
    }

    /**
     * The single product id is sent as the skus input.
     */
    override fun getIssueById(productId: String): CatalogProductsQuery {
        return CatalogProductsQuery(
            appInfo = getClientInfo(),
            deviceInfo = buildDeviceInfo(),
            authorization = buildSubscriptionInfo(),
            productId = productId
        )
    }

}
