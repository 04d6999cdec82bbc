/*
 * Dagger factory that produces a CatalogPurchasesManager by handing seven dependencies to
 * KioskPurchaseModule.createCatalogPurchasesManager. The application, app config, GraphQL catalog
 * repository, billing service, preference store, entitlement manager and analytics tracker each
 * come from their own provider on every get(). The BillingService it consumes is the type
 * BillingServiceFactory produces, and it is obtained before the manager is built. The module's
 * result is checked for null before it is returned.
 */
package com.raltalor.purple.android.kiosk.purchases;

import android.app.Application;

import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.AnalyticsTracker;
import com.raltalor.purple.android.kiosk.config.AppConfig;
import com.raltalor.purple.android.kiosk.purple.billing.BillingService;
import com.raltalor.purple.android.preferences.PreferenceStore;

public final class KioskFactory implements dagger.internal.Factory<CatalogPurchasesManager> {
    /**
     * Owns the construction; this factory only gathers inputs and forwards them.
     */
    private final KioskPurchaseModule module;

    private final javax.inject.Provider<Application> applicationProvider;

    /**
     * Supplies the AppConfig, the type CacheFactory builds.
     */
    private final javax.inject.Provider<AppConfig> appConfigProvider;

    private final javax.inject.Provider<GraphQLCatalogRepository> catalogRepositoryProvider;

    /**
     * Supplies the billing service the manager is built on; it is fetched during every get(),
     * before the manager exists.
     */
    private final javax.inject.Provider<BillingService> billingServiceProvider;

    private final javax.inject.Provider<PreferenceStore> preferenceStoreProvider;

    private final javax.inject.Provider<EntitlementManager> entitlementManagerProvider;

    private final javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider;

    /**
     * The last parameter is named analyticsTracker but is a provider and is stored in
     * analyticsTrackerProvider.
     */
    public KioskFactory(KioskPurchaseModule module, javax.inject.Provider<Application> applicationProvider,
                        javax.inject.Provider<AppConfig> appConfigProvider,
                        javax.inject.Provider<GraphQLCatalogRepository> catalogRepositoryProvider,
                        javax.inject.Provider<BillingService> billingServiceProvider,
                        javax.inject.Provider<PreferenceStore> preferenceStoreProvider,
                        javax.inject.Provider<EntitlementManager> entitlementManagerProvider,
                        javax.inject.Provider<AnalyticsTracker> analyticsTracker) {
        // Fields are only assigned here; no provider is called until get().
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.appConfigProvider = appConfigProvider;
        this.catalogRepositoryProvider = catalogRepositoryProvider;
        this.billingServiceProvider = billingServiceProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
        this.entitlementManagerProvider = entitlementManagerProvider;
        this.analyticsTrackerProvider = analyticsTracker;
    }

    /**
     * Passes all eight arguments straight to the constructor in the same order.
     */
    public static KioskFactory create(KioskPurchaseModule module,
                                      javax.inject.Provider<Application> applicationProvider,
                                      javax.inject.Provider<AppConfig> appConfigProvider,
                                      javax.inject.Provider<GraphQLCatalogRepository> catalogRepositoryProvider,
                                      javax.inject.Provider<BillingService> billingServiceProvider,
                                      javax.inject.Provider<PreferenceStore> preferenceStoreProvider,
                                      javax.inject.Provider<EntitlementManager> entitlementManagerProvider,
                                      javax.inject.Provider<AnalyticsTracker> analyticsTracker) {
        return new KioskFactory(module,
            applicationProvider,
            appConfigProvider,
            catalogRepositoryProvider,
            billingServiceProvider,
            preferenceStoreProvider,
            entitlementManagerProvider,
            analyticsTracker);
    }

    /**
     * Static entry point that takes already-resolved values, so the same construction can run
     * without providers; the module receives them in the order application, config, catalog,
     * billing, preferences, entitlements, analytics.
     */
    public static CatalogPurchasesManager provideCatalogPurchasesManager(KioskPurchaseModule instance,
                                                                         Application application,
                                                                         AppConfig appConfig,
                                                                         GraphQLCatalogRepository catalogRepository,
                                                                         BillingService billingService,
                                                                         PreferenceStore preferenceStore,
                                                                         EntitlementManager entitlementManager,
                                                                         AnalyticsTracker analyticsTracker) {
        // The module builds the manager, and it is then passed to checkNotNullFromProvides before it is returned.
        CatalogPurchasesManager catalogPurchasesManager = instance.createCatalogPurchasesManager(application,
            appConfig,
            catalogRepository,
            billingService,
            preferenceStore,
            entitlementManager,
            analyticsTracker);
        // Throws NullPointerException if the module returned null, so a null manager never reaches
        // callers.
        dagger.internal.Preconditions.checkNotNullFromProvides(catalogPurchasesManager);
        return catalogPurchasesManager;
    }

    @Override
    public CatalogPurchasesManager get() {
        // Java evaluates these arguments left to right, so the providers are consulted in
        // declaration order, application first and analytics last; a provider that throws stops
        // the sequence and no manager is created.
        return provideCatalogPurchasesManager(module,
            applicationProvider.get(),
            appConfigProvider.get(),
            catalogRepositoryProvider.get(),
            billingServiceProvider.get(),
            preferenceStoreProvider.get(),
            entitlementManagerProvider.get(),
            analyticsTrackerProvider.get());
    }
}
