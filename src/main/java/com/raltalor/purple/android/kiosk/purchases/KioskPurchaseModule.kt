/*
 * Builds the purchase-side objects for the kiosk. The billing service implementation is chosen by
 * a class name read from string resources and created by reflection. A CatalogPurchasesManager is
 * assembled from the collaborators passed in, and two bind methods return concrete managers typed
 * as their interfaces. The BillingService returned by createBillingService is one of the inputs of
 * createCatalogPurchasesManager, and no state is kept between calls.
 */
package com.raltalor.purple.android.kiosk.purchases

import android.app.Application
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.AnalyticsTracker
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.kiosk.purple.billing.BillingService
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceContext
import com.raltalor.purple.android.preferences.PreferenceStore
import com.raltalor.purple.android.logging.AppResources
import com.raltalor.purple.android.kiosk.purchases.BillingService as PurchasesManager
import mu.KLogging

class KioskPurchaseModule {

    fun createBillingService(
        application: Application,
        connectivityService: ConnectivityMonitor
    ): BillingService {
        // The resource value, not this code, selects which implementation is loaded.
        val billingServiceName = application.resources.getString(AppResources.StringIds.billing_service)
        @Suppress("UNCHECKED_CAST")
        try {
            val billingServiceClass = application.classLoader
                .loadClass(billingServiceName)
                .asSubclass(BillingService::class.java) as Class<BillingService>
            val billingServiceContext = BillingServiceContext(application, connectivityService)
            // The class needs a public constructor taking exactly one BillingServiceContext;
            // otherwise getConstructor throws NoSuchMethodException, which the catch below
            // handles.
            val constructor = billingServiceClass.getConstructor(BillingServiceContext::class.java)
            return constructor.newInstance(billingServiceContext)
        } catch (e: Exception) {
            // A missing class, a class that is not a BillingService, a missing constructor or a
            // throwing constructor all end here: each is logged with the name, then rethrown, so
            // no null is ever returned.
            logger.error(e) { "Failed to load billing service $billingServiceName" }
            throw IllegalStateException("Could not load billing strategy", e)
        }
    }

    /**
     * kioskConfigurationManager is accepted but not passed to the manager.
     */
    fun createCatalogPurchasesManager(application: Application,
                                      @Suppress("UNUSED_PARAMETER") kioskConfigurationManager: AppConfig,
                                      graphQLCatalogRepository: GraphQLCatalogRepository,
                                      billingService: BillingService,
                                      persistentDataService: PreferenceStore,
                                      entitlementManager: EntitlementManager,
                                      trackingService: AnalyticsTracker):
            CatalogPurchasesManager =
            CatalogPurchasesManager(
                application,
                graphQLCatalogRepository,
                billingService,
                persistentDataService,
                entitlementManager,
                trackingService
            )

    /**
     * PurchasesManager is the import alias for this package's BillingService, a different type
     * from the billing package's BillingService used above; the same instance is returned
     * unchanged.
     */
    fun bindPurchasesManager(
        catalogPurchasesManager: CatalogPurchasesManager
    ): PurchasesManager = catalogPurchasesManager

    fun bindSubscriptionCodesManager(
        catalogSubscriptionCodesManager: SubscriptionCodeRepository
    ): SubscriptionCodesManager = catalogSubscriptionCodesManager

    companion object : KLogging()

}
