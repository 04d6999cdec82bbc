/*
 * Writes dependencies into the fields of a PurpleKioskContext. The constructor stores eighteen
 * providers, while each static inject method takes an already resolved value as an argument and
 * writes it straight into one field of the given instance. The target field is often named
 * differently from the parameter and its type; for example, injectPreferenceStore fills
 * mPersistentDataService and injectKioskService fills _issueCleanupManager. Match on the target
 * field when adding or moving a dependency. Only injectCatalogRepositoryProvider stores a Provider
 * rather than a resolved object, which leaves the instance to fetch the repository when it needs
 * it.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.account.AccountService;
import com.raltalor.purple.android.catalog.CatalogWorkerFactory2;
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.commons.network.UrlQueryBuilder;
import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.config.AppConfig;
import com.raltalor.purple.android.kiosk.purchases.BillingService;
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager;
import com.raltalor.purple.android.preferences.ExtendedPreferenceStore;
import com.raltalor.purple.android.preferences.PreferenceStore;
import com.raltalor.purple.android.ui2.FragmentFactory;
import javax.inject.Provider;

public final class KioskContextInjector {
    private final Provider<GraphQLCatalogRepository> graphqlClientProvider;

    private final Provider<AppConfig> kioskStoreProvider;

    private final Provider<PurpleKioskActionUrlHandler> presenterProvider;

    private final Provider<CatalogWorkerFactory2> catalogListProvider;

    /**
     * Fully qualified because a different BillingService, from the purchases package, is imported
     * and held by kioskServiceProvider. The two are separate types.
     */
    private final Provider<com.raltalor.purple.android.kiosk.purple.billing.BillingService> billingProvider;

    private final Provider<FragmentFactory> dialogProvider;

    private final Provider<EntitlementManager> entitlementManagerProvider;

    private final Provider<KioskRepository> kioskRepositoryProvider;

    private final Provider<KioskDownloadController> contentManagerProvider;

    /**
     * The purchases-package BillingService, a different type from the one behind billingProvider.
     */
    private final Provider<BillingService> kioskServiceProvider;

    private final Provider<PreferenceStore> issueStoreProvider;

    private final Provider<UrlQueryBuilder> networkMonitorProvider;

    private final Provider<ExtendedPreferenceStore> downloadStoreProvider;

    private final Provider<SubscriptionCodesManager> issueDownloaderProvider;

    private final Provider<ActivityTracker> issueManagerProvider;

    private final Provider<AccountService> accountProvider;

    private final Provider<KioskContentSource> contentProvider;

    private final Provider<KioskFragmentHost> catalogProvider;

    /**
     * The parameters come in a different order from the field declarations. Callers must follow
     * this parameter list, not the field order.
     */
    public KioskContextInjector(Provider<AppConfig> kioskStoreProvider,
                                Provider<EntitlementManager> entitlementManagerProvider,
                                Provider<KioskRepository> kioskRepositoryProvider,
                                Provider<AccountService> accountProvider,
                                Provider<BillingService> kioskServiceProvider,
                                Provider<SubscriptionCodesManager> issueDownloaderProvider,
                                Provider<KioskDownloadController> contentManagerProvider,
                                Provider<PreferenceStore> issueStoreProvider,
                                Provider<ExtendedPreferenceStore> downloadStoreProvider,
                                Provider<FragmentFactory> dialogProvider,
                                Provider<UrlQueryBuilder> networkMonitorProvider,
                                Provider<com.raltalor.purple.android.kiosk.purple.billing.BillingService> billingProvider,
                                Provider<KioskFragmentHost> catalogProvider,
                                Provider<CatalogWorkerFactory2> catalogListProvider,
                                Provider<KioskContentSource> contentProvider,
                                Provider<ActivityTracker> issueManagerProvider,
                                Provider<PurpleKioskActionUrlHandler> presenterProvider,
                                Provider<GraphQLCatalogRepository> graphqlClientProvider) {
        this.kioskStoreProvider = kioskStoreProvider;
        this.entitlementManagerProvider = entitlementManagerProvider;
        this.kioskRepositoryProvider = kioskRepositoryProvider;
        this.accountProvider = accountProvider;
        this.kioskServiceProvider = kioskServiceProvider;
        this.issueDownloaderProvider = issueDownloaderProvider;
        this.contentManagerProvider = contentManagerProvider;
        this.issueStoreProvider = issueStoreProvider;
        this.downloadStoreProvider = downloadStoreProvider;
        this.dialogProvider = dialogProvider;
        this.networkMonitorProvider = networkMonitorProvider;
        this.billingProvider = billingProvider;
        this.catalogProvider = catalogProvider;
        this.catalogListProvider = catalogListProvider;
        this.contentProvider = contentProvider;
        this.issueManagerProvider = issueManagerProvider;
        this.presenterProvider = presenterProvider;
        this.graphqlClientProvider = graphqlClientProvider;
    }

    /**
     * Stores the provider itself rather than a repository, so each time the instance calls get()
     * it receives whatever the provider hands out, which may be a new object on each call.
     */
    public static void injectCatalogRepositoryProvider(PurpleKioskContext instance, Provider<GraphQLCatalogRepository> graphqlClientProvider) {
        instance.graphQLCatalogRepositoryProvider = graphqlClientProvider;
    }

    /**
     * Like every inject method here, this is a plain assignment: it has no null check, and a
     * second call replaces the earlier value.
     */
    public static void injectAppConfig(PurpleKioskContext instance,
                                        AppConfig kioskConfigurationManager) {
        instance.kioskConfigurationManager = kioskConfigurationManager;
    }

    public static void injectFragmentFactory(PurpleKioskContext instance,
                                    FragmentFactory kioskFragmentFactory) {
        instance.kioskFragmentFactory = kioskFragmentFactory;
    }

    /**
     * Takes the billing-package BillingService. The purchases-package one goes through
     * injectPurchaseService into mKioskPurchasesManager instead.
     */
    public static void injectBillingService(PurpleKioskContext instance,
                                     com.raltalor.purple.android.kiosk.purple.billing.BillingService billingManager) {
        instance.billingService = billingManager;
    }

    public static void injectCatalogWorkerFactory(PurpleKioskContext instance,
                                         CatalogWorkerFactory2 daggerWorkerFactory) {
        instance.mDaggerWorkerFactory = daggerWorkerFactory;
    }

    public static void injectEntitlementManager(PurpleKioskContext instance,
                                                EntitlementManager mEntitlementManager) {
        instance.mEntitlementManager = mEntitlementManager;
    }

    /**
     * Writes the KioskRepository into mIssueContentManager, while injectKioskDownloadController
     * writes a different object into mKioskManager. Keep the two apart when renaming fields.
     */
    public static void injectKioskRepository(PurpleKioskContext instance,
                                             KioskRepository mIssueContentManager) {
        instance.mIssueContentManager = mIssueContentManager;
    }

    public static void injectKioskDownloadController(PurpleKioskContext instance,
                                            KioskDownloadController mKioskManager) {
        instance.mKioskManager = mKioskManager;
    }

    /**
     * Takes the purchases-package BillingService and stores it in mKioskPurchasesManager, separate
     * from the billingService field.
     */
    public static void injectPurchaseService(PurpleKioskContext instance,
                                          BillingService kioskPurchasesManager) {
        instance.mKioskPurchasesManager = kioskPurchasesManager;
    }

    /**
     * The PreferenceStore goes into mPersistentDataService, while injectExtendedPreferenceStore
     * fills mSecurePersistentDataService, so the two stores occupy separate fields.
     */
    public static void injectPreferenceStore(PurpleKioskContext instance,
                                        PreferenceStore secureStorage) {
        instance.mPersistentDataService = secureStorage;
    }

    /**
     * A handler built by KioskPresenterFactory2.get() has already passed through
     * PresenterInitializer, so it has called registerActionUrlHandler before it arrives here.
     */
    public static void injectActionUrlHandler(PurpleKioskContext instance,
                                       PurpleKioskActionUrlHandler purpleSettings) {
        instance.actionUrlHandler = purpleSettings;
    }

    public static void injectUrlQueryBuilder(PurpleKioskContext instance,
                                            UrlQueryBuilder networkStateManager) {
        instance.urlQueryBuilder = networkStateManager;
    }

    public static void injectExtendedPreferenceStore(PurpleKioskContext instance,
                                           ExtendedPreferenceStore securePersistentDataService) {
        instance.mSecurePersistentDataService = securePersistentDataService;
    }

    public static void injectSubscriptionCodesManager(PurpleKioskContext instance,
                                             SubscriptionCodesManager subscriptionCodesManager) {
        instance.mSubscriptionCodesManager = subscriptionCodesManager;
    }

    /**
     * The ActivityTracker stored here is the same type that KioskPresenterFactory2 passes to the
     * action URL handler as its third argument.
     */
    public static void injectActivityTracker(PurpleKioskContext instance,
                                          ActivityTracker purpleActivityTracker) {
        instance.purpleActivityTracker = purpleActivityTracker;
    }

    public static void injectAccountService(PurpleKioskContext instance,
                                     AccountService accountService) {
        instance._accountService = accountService;
    }

    public static void injectKioskContentSource(PurpleKioskContext instance,
                                     KioskContentSource downloadableIssueService) {
        instance._downloadableIssueService = downloadableIssueService;
    }

    /**
     * Takes a KioskFragmentHost despite the method's name and stores it in _issueCleanupManager.
     * CatalogRepositoryFactory2 also passes a KioskFragmentHost, as its catalog argument, to the
     * catalog synchronizer.
     */
    public static void injectKioskService(PurpleKioskContext instance,
                                     KioskFragmentHost issueCleanupManager) {
        instance._issueCleanupManager = issueCleanupManager;
    }
}
