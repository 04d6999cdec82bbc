package com.raltalor.purple.android.kiosk.purchases;

import android.app.Application;

import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.AnalyticsTracker;
import com.raltalor.purple.android.kiosk.config.AppConfig;
import com.raltalor.purple.android.kiosk.purple.billing.BillingService;
import com.raltalor.purple.android.preferences.PreferenceStore;

/**
 * Provides the CatalogPurchasesManager that the module builds from the app, config, catalog,
 * billing, preferences, entitlements and analytics.
 */
public final class KioskFactory implements h.b.d<CatalogPurchasesManager> {
    private final KioskPurchaseModule module;

    private final k.a.a<Application> applicationProvider;

    private final k.a.a<AppConfig> appConfigProvider;

    private final k.a.a<GraphQLCatalogRepository> catalogRepositoryProvider;

    private final k.a.a<BillingService> billingServiceProvider;

    private final k.a.a<PreferenceStore> preferenceStoreProvider;

    private final k.a.a<EntitlementManager> entitlementManagerProvider;

    private final k.a.a<AnalyticsTracker> analyticsTrackerProvider;

    /**
     * The last argument is stored as analyticsTrackerProvider even though it has a different
     * parameter name.
     */
    public KioskFactory(KioskPurchaseModule module, k.a.a<Application> applicationProvider,
                        k.a.a<AppConfig> appConfigProvider,
                        k.a.a<GraphQLCatalogRepository> catalogRepositoryProvider,
                        k.a.a<BillingService> billingServiceProvider,
                        k.a.a<PreferenceStore> preferenceStoreProvider,
                        k.a.a<EntitlementManager> entitlementManagerProvider,
                        k.a.a<AnalyticsTracker> analyticsTracker) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.appConfigProvider = appConfigProvider;
        this.catalogRepositoryProvider = catalogRepositoryProvider;
        this.billingServiceProvider = billingServiceProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
        this.entitlementManagerProvider = entitlementManagerProvider;
        this.analyticsTrackerProvider = analyticsTracker;
    }

    public static KioskFactory create(KioskPurchaseModule module,
                                      k.a.a<Application> applicationProvider,
                                      k.a.a<AppConfig> appConfigProvider,
                                      k.a.a<GraphQLCatalogRepository> catalogRepositoryProvider,
                                      k.a.a<BillingService> billingServiceProvider,
                                      k.a.a<PreferenceStore> preferenceStoreProvider,
                                      k.a.a<EntitlementManager> entitlementManagerProvider,
                                      k.a.a<AnalyticsTracker> analyticsTracker) {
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
     * All seven dependencies go to the module in the same order as its parameters; reordering them
     * here would change which value fills which parameter.
     */
    public static CatalogPurchasesManager provideCatalogPurchasesManager(KioskPurchaseModule instance,
                                                                         Application application,
                                                                         AppConfig appConfig,
                                                                         GraphQLCatalogRepository catalogRepository,
                                                                         BillingService billingService,
                                                                         PreferenceStore preferenceStore,
                                                                         EntitlementManager entitlementManager,
                                                                         AnalyticsTracker analyticsTracker) {
        // The module builds the manager, and it is then passed to h.b.g_2.e before it is returned.
        CatalogPurchasesManager catalogPurchasesManager = instance.createCatalogPurchasesManager(application,
            appConfig,
            catalogRepository,
            billingService,
            preferenceStore,
            entitlementManager,
            analyticsTracker);
        h.b.g_2.e(catalogPurchasesManager);
        return catalogPurchasesManager;
    }

    /**
     * Every provider is asked again on each call, so this factory holds no instance of its own.
     */
    @Override
    public CatalogPurchasesManager get() {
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
