package com.raltalor.purple.android.kiosk;

import android.app.Application;

import com.raltalor.purple.android.account.AccountService;
import com.raltalor.purple.android.catalog.graphql.CatalogApi;
import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.config.AppConfig;
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager;

import h.b.d;
import h.b.g_2;
import k.a.a;

/**
 * Field names do not follow types: uiProvider holds SubscriptionCodesManager, settingsProvider
 * DeviceIdentifier, kioskProvider AppConfig.
 */
public final class CatalogGraphqlFactory implements d<CatalogApi> {
    private final a<AccountService> accountProvider;
    private final a<Application> applicationProvider;
    private final a<EntitlementManager> entitlementProvider;
    private final a<AppConfig> kioskProvider;
    private final a<SubscriptionCodesManager> uiProvider;
    private final a<DeviceIdentifier> settingsProvider;

    public CatalogGraphqlFactory(a<Application> applicationProvider, a<AppConfig> appConfigProvider, a<DeviceIdentifier> deviceIdentifierProvider, a<EntitlementManager> entitlementManagerProvider, a<SubscriptionCodesManager> subscriptionCodesManagerProvider, a<AccountService> accountServiceProvider) {
        this.applicationProvider = applicationProvider;
        this.kioskProvider = appConfigProvider;
        this.settingsProvider = deviceIdentifierProvider;
        this.entitlementProvider = entitlementManagerProvider;
        this.uiProvider = subscriptionCodesManagerProvider;
        this.accountProvider = accountServiceProvider;
    }

    public static CatalogGraphqlFactory create(a<Application> applicationProvider, a<AppConfig> appConfigProvider, a<DeviceIdentifier> deviceIdentifierProvider, a<EntitlementManager> entitlementManagerProvider, a<SubscriptionCodesManager> subscriptionCodesManagerProvider, a<AccountService> accountServiceProvider) {
        return new CatalogGraphqlFactory(applicationProvider, appConfigProvider, deviceIdentifierProvider, entitlementManagerProvider, subscriptionCodesManagerProvider, accountServiceProvider);
    }

    /**
     * The first four dependencies arrive resolved, while the subscription codes manager and
     * account service are passed as providers so they are resolved only when used.
     */
    public static CatalogApi provideGraphqlService(Application application, AppConfig appConfig, DeviceIdentifier deviceIdentifier, EntitlementManager entitlementManager, a<SubscriptionCodesManager> subscriptionCodesManagerProvider, a<AccountService> accountServiceProvider) {
        CatalogApi catalogApi = KioskModule.provideGraphqlService(application, appConfig, deviceIdentifier, entitlementManager, subscriptionCodesManagerProvider, accountServiceProvider);
        // Checks the API object before it is returned.
        g_2.e(catalogApi);
        return catalogApi;
    }

    @Override
    public CatalogApi get() {
        // uiProvider and accountProvider are passed unresolved, matching provideGraphqlService's
        // provider parameters.
        return provideGraphqlService(this.applicationProvider.get(), this.kioskProvider.get(), this.settingsProvider.get(), this.entitlementProvider.get(), this.uiProvider, this.accountProvider);
    }
}
