/*
 * Builds a KioskController by constructor injection from sixteen dependencies, each held as a
 * javax.inject.Provider. The constructor and create only store the providers, so nothing is
 * resolved until get(). get() calls every provider once, in the order of KioskController's
 * parameters, and passes the results to newInstance. Unlike the module-backed factories, no null
 * check runs, and every get() constructs a new KioskController.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Application;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.account.AccountService;
import com.raltalor.purple.android.bookmarks.BookmarkStore;
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.config.AppConfig;
import com.raltalor.purple.android.kiosk.purchases.BillingService;
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager;
import com.raltalor.purple.android.preferences.PreferenceStore;
import com.raltalor.purple.android.di.tracking.ChangeStream;
import com.raltalor.purple.android.ui2.FragmentFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class KioskControllerFactory implements Factory<KioskController> {
    /**
     * Each provider field feeds the KioskController parameter at the same position; several field
     * names differ from the types they hold, so match fields to parameters by type and order, not
     * by name.
     */
    private final Provider<AccountService> accountProvider;

    /**
     * Supplies the BillingService passed as KioskController's second argument.
     */
    private final Provider<BillingService> kioskLoaderProvider;

    /**
     * Supplies the SubscriptionCodesManager passed as the third argument.
     */
    private final Provider<SubscriptionCodesManager> catalogSourceProvider;

    private final Provider<GraphQLCatalogRepository> graphqlClientProvider;

    /**
     * Supplies the ChangeStream passed as the fifth argument.
     */
    private final Provider<ChangeStream> analyticsTrackerProvider;

    private final Provider<Application> applicationProvider;

    /**
     * Supplies the KioskBase passed as the seventh argument; several other factories also take a
     * KioskBase provider.
     */
    private final Provider<KioskBase> hostProvider;

    /**
     * Supplies the KioskRepository passed as the eighth argument.
     */
    private final Provider<KioskRepository> kioskEventBusProvider;

    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    private final Provider<EntitlementManager> entitlementManagerProvider;

    /**
     * Supplies the AppConfig passed as the eleventh argument.
     */
    private final Provider<AppConfig> kioskStateProvider;

    private final Provider<BookmarkStore> bookmarkRepositoryProvider;

    private final Provider<KioskContentSource> contentStoreProvider;

    /**
     * Supplies the AnalyticsTracker passed as the fourteenth argument.
     */
    private final Provider<AnalyticsTracker> kioskSettingsProvider;

    /**
     * Supplies the FragmentFactory passed as the fifteenth argument.
     */
    private final Provider<FragmentFactory> uiControllerProvider;

    /**
     * Supplies the PreferenceStore passed as the sixteenth and last argument.
     */
    private final Provider<PreferenceStore> purchaseControllerProvider;

    /**
     * Stores references only; calling no provider here defers all dependency resolution to get().
     */
    public KioskControllerFactory(Provider<AccountService> accountProvider,
            Provider<BillingService> kioskLoaderProvider,
            Provider<SubscriptionCodesManager> catalogSourceProvider,
            Provider<GraphQLCatalogRepository> graphqlClientProvider,
            Provider<ChangeStream> analyticsTrackerProvider, Provider<Application> applicationProvider,
            Provider<KioskBase> hostProvider, Provider<KioskRepository> kioskEventBusProvider,
            Provider<ActionUrlManager> actionUrlManagerProvider,
            Provider<EntitlementManager> entitlementManagerProvider, Provider<AppConfig> kioskStateProvider,
            Provider<BookmarkStore> bookmarkRepositoryProvider,
            Provider<KioskContentSource> contentStoreProvider,
            Provider<AnalyticsTracker> kioskSettingsProvider, Provider<FragmentFactory> uiControllerProvider,
            Provider<PreferenceStore> purchaseControllerProvider) {
        this.accountProvider = accountProvider;
        this.kioskLoaderProvider = kioskLoaderProvider;
        this.catalogSourceProvider = catalogSourceProvider;
        this.graphqlClientProvider = graphqlClientProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.applicationProvider = applicationProvider;
        this.hostProvider = hostProvider;
        this.kioskEventBusProvider = kioskEventBusProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.entitlementManagerProvider = entitlementManagerProvider;
        this.kioskStateProvider = kioskStateProvider;
        this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
        this.contentStoreProvider = contentStoreProvider;
        this.kioskSettingsProvider = kioskSettingsProvider;
        this.uiControllerProvider = uiControllerProvider;
        this.purchaseControllerProvider = purchaseControllerProvider;
    }

    @Override
    public KioskController get() {
        // Java evaluates arguments left to right, so providers resolve from accountProvider
        // through purchaseControllerProvider, and a provider that throws stops the later ones from
        // being asked.
        return newInstance(accountProvider.get(), kioskLoaderProvider.get(), catalogSourceProvider.get(),
                graphqlClientProvider.get(), analyticsTrackerProvider.get(), applicationProvider.get(),
                hostProvider.get(), kioskEventBusProvider.get(), actionUrlManagerProvider.get(),
                entitlementManagerProvider.get(), kioskStateProvider.get(), bookmarkRepositoryProvider.get(),
                contentStoreProvider.get(), kioskSettingsProvider.get(), uiControllerProvider.get(),
                purchaseControllerProvider.get());
    }

    /**
     * Does the same as the constructor, as a static entry point that stores the sixteen providers
     * unchanged.
     */
    public static KioskControllerFactory create(Provider<AccountService> accountProvider,
            Provider<BillingService> kioskLoaderProvider,
            Provider<SubscriptionCodesManager> catalogSourceProvider,
            Provider<GraphQLCatalogRepository> graphqlClientProvider,
            Provider<ChangeStream> analyticsTrackerProvider, Provider<Application> applicationProvider,
            Provider<KioskBase> hostProvider, Provider<KioskRepository> kioskEventBusProvider,
            Provider<ActionUrlManager> actionUrlManagerProvider,
            Provider<EntitlementManager> entitlementManagerProvider, Provider<AppConfig> kioskStateProvider,
            Provider<BookmarkStore> bookmarkRepositoryProvider,
            Provider<KioskContentSource> contentStoreProvider,
            Provider<AnalyticsTracker> kioskSettingsProvider, Provider<FragmentFactory> uiControllerProvider,
            Provider<PreferenceStore> purchaseControllerProvider) {
        return new KioskControllerFactory(accountProvider, kioskLoaderProvider, catalogSourceProvider,
                graphqlClientProvider, analyticsTrackerProvider, applicationProvider, hostProvider,
                kioskEventBusProvider, actionUrlManagerProvider, entitlementManagerProvider, kioskStateProvider,
                bookmarkRepositoryProvider, contentStoreProvider, kioskSettingsProvider, uiControllerProvider,
                purchaseControllerProvider);
    }

    /**
     * Takes values that are already resolved, so it can build a controller without providers; it
     * forwards all sixteen in the same order to KioskController's constructor and checks none of
     * them for null.
     */
    public static KioskController newInstance(AccountService account, BillingService kioskLoader,
            SubscriptionCodesManager catalogSource, GraphQLCatalogRepository graphqlClient,
            ChangeStream analyticsTracker, Application application, KioskBase host,
            KioskRepository kioskEventBus, ActionUrlManager actionUrlManager,
            EntitlementManager entitlementManager, AppConfig kioskState, BookmarkStore bookmarkRepository,
            KioskContentSource contentStore, AnalyticsTracker kioskSettings, FragmentFactory uiController,
            PreferenceStore purchaseController) {
        // Creates a new instance on every call; any sharing of controllers has to come from how
        // the KioskController binding is scoped, not from this class.
        return new KioskController(account, kioskLoader, catalogSource, graphqlClient, analyticsTracker,
                application, host, kioskEventBus, actionUrlManager, entitlementManager, kioskState,
                bookmarkRepository, contentStore, kioskSettings, uiController, purchaseController);
    }
}
