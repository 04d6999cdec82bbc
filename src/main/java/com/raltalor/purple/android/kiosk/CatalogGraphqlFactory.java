/*
 * Supplies the CatalogApi for dependency injection by gathering the Application, AppConfig,
 * DeviceIdentifier and EntitlementManager and handing them, with two still-unresolved providers,
 * to KioskModule.provideGraphqlService. The result is null-checked before it leaves the static
 * provide method, and get() repeats the whole build on each call.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Application;

import com.raltalor.purple.android.account.AccountService;
import com.raltalor.purple.android.catalog.graphql.CatalogApi;
import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.config.AppConfig;
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CatalogGraphqlFactory implements Factory<CatalogApi> {
    private final Provider<AccountService> accountProvider;
    private final Provider<Application> applicationProvider;
    private final Provider<EntitlementManager> entitlementProvider;
    /**
     * Field names do not follow their types: kioskProvider holds AppConfig, settingsProvider
     * DeviceIdentifier and uiProvider SubscriptionCodesManager, as the constructor assignments
     * show.
     */
    private final Provider<AppConfig> kioskProvider;
    private final Provider<SubscriptionCodesManager> uiProvider;
    private final Provider<DeviceIdentifier> settingsProvider;

    /**
     * The parameter order here (Application, AppConfig, DeviceIdentifier, EntitlementManager,
     * SubscriptionCodesManager, AccountService) is the order create and provideGraphqlService also
     * use, independent of field declaration order.
     */
    public CatalogGraphqlFactory(Provider<Application> applicationProvider, Provider<AppConfig> appConfigProvider, Provider<DeviceIdentifier> deviceIdentifierProvider, Provider<EntitlementManager> entitlementManagerProvider, Provider<SubscriptionCodesManager> subscriptionCodesManagerProvider, Provider<AccountService> accountServiceProvider) {
        this.applicationProvider = applicationProvider;
        this.kioskProvider = appConfigProvider;
        this.settingsProvider = deviceIdentifierProvider;
        this.entitlementProvider = entitlementManagerProvider;
        this.uiProvider = subscriptionCodesManagerProvider;
        this.accountProvider = accountServiceProvider;
    }

    public static CatalogGraphqlFactory create(Provider<Application> applicationProvider, Provider<AppConfig> appConfigProvider, Provider<DeviceIdentifier> deviceIdentifierProvider, Provider<EntitlementManager> entitlementManagerProvider, Provider<SubscriptionCodesManager> subscriptionCodesManagerProvider, Provider<AccountService> accountServiceProvider) {
        return new CatalogGraphqlFactory(applicationProvider, appConfigProvider, deviceIdentifierProvider, entitlementManagerProvider, subscriptionCodesManagerProvider, accountServiceProvider);
    }

    /**
     * The last two parameters are Providers rather than instances, so this method does not itself
     * obtain a SubscriptionCodesManager or AccountService; resolving them is left to KioskModule.
     */
    public static CatalogApi provideGraphqlService(Application application, AppConfig appConfig, DeviceIdentifier deviceIdentifier, EntitlementManager entitlementManager, Provider<SubscriptionCodesManager> subscriptionCodesManagerProvider, Provider<AccountService> accountServiceProvider) {
        CatalogApi catalogApi = KioskModule.provideGraphqlService(application, appConfig, deviceIdentifier, entitlementManager, subscriptionCodesManagerProvider, accountServiceProvider);
        Preconditions.checkNotNullFromProvides(catalogApi);
        return catalogApi;
    }

    @Override
    public CatalogApi get() {
        // Four providers are resolved here in argument order; uiProvider and accountProvider are
        // passed through untouched.
        return provideGraphqlService(this.applicationProvider.get(), this.kioskProvider.get(), this.settingsProvider.get(), this.entitlementProvider.get(), this.uiProvider, this.accountProvider);
    }
}
