/*
 * Provides the kiosk's URL builders from their injected dependencies. A single
 * PurchaseContentUrlBuilder fills both roles, because provideIssueUriBuilder returns the builder
 * it is given as an IssueUriBuilder.
 */
package com.raltalor.purple.android.kiosk

import com.raltalor.purple.android.account.AccountService
import com.raltalor.purple.android.commons.network.UrlQueryBuilder
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager

class KioskProviderModule {

    fun providePurchaseContentUrlBuilder(
        subscriptionCodesManager: SubscriptionCodesManager,
        purpleManagerRequestUrlBuilder: UrlQueryBuilder,
        entitlementManager: EntitlementManager,
        accountService: AccountService
    ): PurchaseContentUrlBuilder {
        return PurchaseContentUrlBuilder(
            subscriptionCodesManager,
            purpleManagerRequestUrlBuilder,
            entitlementManager,
            accountService
        )
    }

    /**
     * Creates no new object, so issue URIs come from the same instance that builds purchase
     * content URLs.
     */
    fun provideIssueUriBuilder(catalogIssueContentUrlBuilder: PurchaseContentUrlBuilder): IssueUriBuilder {
        return catalogIssueContentUrlBuilder
    }
}
