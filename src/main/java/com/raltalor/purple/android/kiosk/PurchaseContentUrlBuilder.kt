package com.raltalor.purple.android.kiosk

import android.net.Uri
import android.text.TextUtils
import com.google.common.base.Joiner
import com.raltalor.purple.android.account.AccountService
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssue
import com.raltalor.purple.android.commons.network.UrlQueryBuilder
import com.raltalor.purple.android.di.util.UriUtils
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager
import com.raltalor.purple.android.kiosk.purple.model.Issue

/**
 * Builds a _purchase protected_ content uri of a given issue.
 *
 * The builder differentiates between the three purchase options account, entitlement and subscription code. If one
 * of those purchases was done the builder sets the required authorization query parameters.
 *
 * @see UrlBuilder
 * @see CatalogPurchaseOption
 */
class PurchaseContentUrlBuilder(
    private val subscriptionCodesManager: SubscriptionCodesManager,
    private val purpleManagerRequestUrlBuilder: UrlQueryBuilder,
    private val entitlementManager: EntitlementManager,
    private val accountService: AccountService
) : IssueUriBuilder {

    override fun buildIssueUri(downloadableIssue: Issue, issueContentUrl: String): Uri {
        val builder = purpleManagerRequestUrlBuilder.buildFromString(issueContentUrl)
        // Only DatabaseCatalogIssue instances get authorization parameters; any other issue yields
        // the content URL unchanged.
        if (downloadableIssue is DatabaseCatalogIssue) {
            val purchasedBy = downloadableIssue.purchasedBy
            // An account purchase sets the account token as the receipt parameter.
            // In this case all other purchase methods, like SUBSCRIPTION_CODE, ENTITLEMENT etc. are ignored.
            val params: Map<String, String> = when {
                // The branch order sets the priority: account first, then store purchases, then
                // entitlement, then subscription code. An issue bought both in a store and by
                // entitlement gets no parameters. A missing account token gives an empty receipt.
                purchasedBy.contains(CatalogPurchaseOption.ACCOUNT) -> {
                    mapOf(
                        "providerType" to "account",
                        "receipt" to (accountService.getToken()?.value ?: "")
                    )
                }
                purchasedBy.contains(CatalogPurchaseOption.APP_STORE_SUBSCRIPTION)
                        || purchasedBy.contains(CatalogPurchaseOption.APP_STORE_PURCHASE)
                        || purchasedBy.contains(CatalogPurchaseOption.PUBLICATION_PRODUCT) -> {
                    // No extra authorization query parameters have to be set for store purchases
                    emptyMap()
                }
                // This throws if the entitlement manager holds no refresh token.
                purchasedBy.contains(CatalogPurchaseOption.ENTITLEMENT) -> {
                    mapOf(
                        "providerType" to "entitlement",
                        "receipt" to entitlementManager.getRefreshToken()!!
                    )
                }
                // Codes are joined with commas and then HTML-encoded, for example codes A and B
                // give "A,B". With no stored codes the receipt is an empty string.
                purchasedBy.contains(CatalogPurchaseOption.SUBSCRIPTION_CODE) -> {
                    mapOf(
                        "providerType" to "subscriptionCode",
                        "receipt" to TextUtils.htmlEncode(
                            Joiner.on(',').join(
                                subscriptionCodesManager.getSubscriptionCodes()
                                    .map { it.code }
                            )
                        )
                    )
                }
                else -> emptyMap()
            }
            UriUtils.appendQueryParameters(builder, params)
        }
        return builder.build()
    }

}
