/*
 * Wires the kiosk object graph. A builder takes the Application and the PurpleKioskContext, and
 * the constructor runs initialize to connect a provider for each dependency. When called, the
 * public initialize(PurpleKioskContext) pushes instances into a context's fields. Providers
 * wrapped in DoubleCheck hand out one cached instance, while unwrapped ones call their factory
 * again on every get. Two dependency cycles, around the entitlement manager and the catalog
 * repository, are broken with DelegateFactory placeholders that must be bound before anything
 * calls get on them. Per-activity and per-login child components are inner classes that reuse the
 * outer providers and add their own.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;

import com.google.common.collect.ImmutableMap;
import com.raltalor.purple.android.account.AccountService;
import com.raltalor.purple.android.account.AccountServiceImpl;
import com.raltalor.purple.android.account.AccountRepositoryFactory;
import com.raltalor.purple.android.account.AccountStorage;
import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.bookmarks.BookmarkRepository;
import com.raltalor.purple.android.catalog.SyncListener;
import com.raltalor.purple.android.catalog.CatalogSynchronizationWorker;
import com.raltalor.purple.android.catalog.CatalogWorkerFactory;
import com.raltalor.purple.android.catalog.CatalogWorkerFactory2;
import com.raltalor.purple.android.catalog.CatalogWorkerFactoryProvider;
import com.raltalor.purple.android.catalog.CatalogWorkerProvider;
import com.raltalor.purple.android.catalog.GraphQLCatalogSynchronizer;
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase;
import com.raltalor.purple.android.catalog.graphql.CatalogApi;
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.di.tracking.ChangeStream;
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.commons.network.UrlQueryBuilder;
import com.raltalor.purple.android.config.AppInfo;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.config.StringResolver;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.content.MessageListener;
import com.raltalor.purple.android.content.RequestFactory;
import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.entitlement.EntitlementApi;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.entitlement.LoginHelper;
import com.raltalor.purple.android.entitlement.LoginHelperFactory;
import com.raltalor.purple.android.entitlement.LoginMode;
import com.raltalor.purple.android.entitlement.UserRoleSource;
import com.raltalor.purple.android.kiosk.config.AppConfig;
import com.raltalor.purple.android.kiosk.config.CacheFactory;
import com.raltalor.purple.android.kiosk.purchases.AssetFactory;
import com.raltalor.purple.android.kiosk.purchases.BillingServiceFactory;
import com.raltalor.purple.android.kiosk.purchases.CatalogPurchasesManager;
import com.raltalor.purple.android.kiosk.purchases.CatalogServiceFactory;
import com.raltalor.purple.android.kiosk.purchases.ChapterFactory;
import com.raltalor.purple.android.kiosk.purchases.KioskFactory;
import com.raltalor.purple.android.kiosk.purchases.KioskPurchaseModule;
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodeRepository;
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager;
import com.raltalor.purple.android.kiosk.purple.billing.BillingService;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.resources.ResourceStore;
import com.raltalor.purple.android.di.ConnectivityManagerFactory;
import com.raltalor.purple.android.di.ContextFactory;
import com.raltalor.purple.android.di.ResourcesFactory;
import com.raltalor.purple.android.di.SharedPreferencesFactory;
import com.raltalor.purple.android.preferences.ExtendedPreferenceStore;
import com.raltalor.purple.android.preferences.PreferenceStore;
import com.raltalor.purple.android.files.FileErrorSource;
import com.raltalor.purple.android.ui2.ActivityMembersInjector;
import com.raltalor.purple.android.ui2.DefaultStorageMissingDialog;
import com.raltalor.purple.android.ui2.ExternalStorageFoundDialog;
import com.raltalor.purple.android.ui2.IssueCleanupInfoDialogFragment;
import com.raltalor.purple.android.ui2.FragmentFactory;
import com.raltalor.purple.android.ui2.FragmentFactoryCreator;
import com.raltalor.purple.android.ui2.FragmentFactoryProvider;
import com.raltalor.purple.android.ui2.FragmentNavigator;
import com.raltalor.purple.android.ui2.OverviewFragmentMembersInjector;
import com.raltalor.purple.android.ui2.PurpleKioskFragment;
import com.raltalor.purple.android.ui2.PurpleKioskFragmentMembersInjector;
import com.raltalor.purple.android.ui2.ReaderActivityMembersInjector;
import com.raltalor.purple.android.ui2.ViewModelFactory;
import com.raltalor.purple.android.ui2.ViewModelFactoryMembersInjector;
import com.raltalor.purple.android.ui.entitlementlogin.EntitlementLoginFragment;
import com.raltalor.purple.android.ui.entitlementlogin.EntitlementLoginViewModel;
import com.raltalor.purple.android.ui.entitlementlogin.LoginViewInjector;
import com.raltalor.purple.android.ui.entitlementlogin.LoginViewModelFactory;

import java.util.Map;
import java.util.Set;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;
import javax.inject.Provider;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

public final class KioskComponentImpl implements KioskComponent2 {
  private Provider<LoginHelper> entitlementProvider;

  private Provider<ContentManager> contentManagerProvider;

  private Provider<SettingsStore> settingsStoreProvider;

  private Provider<HttpUrl> catalogUrlProvider;

  /**
   * Starts as an unbound DelegateFactory so that subscription codes, accounts and the catalog API
   * can capture it before the real repository provider exists; it is bound after
   * catalogDatabaseProvider is assigned.
   */
  private Provider<GraphQLCatalogRepository> catalogRepositoryProvider;

  private Provider<SubscriptionCodeRepository> subscriptionCodeRepositoryProvider;

  private Provider<SubscriptionCodesManager> subscriptionCodesManagerProvider;

  private Provider<AccountStorage> accountStorageProvider;

  private Provider<AccountServiceImpl> accountServiceImplProvider;

  private Provider<AccountService> accountServiceProvider;

  private Provider<CatalogApi> catalogApiProvider;

  private Provider<CatalogDatabase> catalogDatabaseProvider;

  /**
   * Cached CatalogDownloadableIssueService built from the catalog repository;
   * kioskContentSourceProvider is the only field built from it.
   */
  private Provider<CatalogDownloadableIssueService> issueDaoProvider;

  private Provider<KioskContentSource> kioskContentSourceProvider;

  private Provider<ConnectivityManager> connectivityManagerProvider;

  private Provider<ConnectivityMonitor> connectivityMonitorProvider;

  private Provider<PurchaseContentUrlBuilder> purchaseContentUrlBuilderProvider;

  private Provider<IssueUriBuilder> issueUriBuilderProvider;

  private Provider<PackageUrlResolver> packageUrlResolverProvider;

  private Provider<RequestFactory> requestFactoryProvider;

  private Provider<PurpleIssueContentManager> issueContentManagerProvider;

  private Provider<BillingService> billingServiceProvider;

  private Provider<CatalogPurchasesManager> catalogPurchasesManagerProvider;

  private Provider<com.raltalor.purple.android.kiosk.purchases.BillingService> purchaseServiceProvider;

  private Provider<ChangeStream> changeStreamProvider;

  private Provider<KioskRepository> kioskRepositoryProvider;

  private Provider<BookmarkRepository> bookmarkRepositoryProvider;

  private Provider<FragmentFactory> fragmentFactoryProvider;

  private Provider<ExtendedPreferenceStore> extendedPreferenceStoreProvider;

  /**
   * Built by the same BookmarksFactory call as bookmarkRepositoryProvider but as a separate,
   * uncached provider; the cleanup manager and the catalog synchronizer take this one.
   */
  private Provider<BookmarkRepository> bookmarkManagerProvider;

  private Provider<KioskDownloadController> kioskDownloadProvider;

  private Provider<AppConfig> appConfigProvider;

  private Provider<Application> applicationProvider;

  private Provider<PurpleKioskContext> kioskContextProvider;

  private Provider<KioskBase> contextProvider;

  private Provider<AppInfo> configProvider;

  private Provider<Resources> resourcesProvider;

  private Provider<Context> contextInstance;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<PreferenceStore> settingsProvider;

  private Provider<DeviceIdentifier> deviceIdentifierProvider;

  private Provider<UrlQueryBuilder> urlQueryBuilderProvider;

  /**
   * An unbound DelegateFactory at first, because the entitlement interceptor needs it before the
   * manager's own inputs exist; it is later bound to a cached EntitlementManager built over
   * entitlementProvider.
   */
  private Provider<EntitlementManager> entitlementManagerProvider;

  /**
   * A plain factory object, not a Provider; catalogWorkerProvider wraps it, and it is fed by
   * catalogSyncManagerProvider.
   */
  private CatalogWorkerFactory catalogSynchronizationWorkerFactory;

  /**
   * Typed as Provider<Object>, so workerFactoryMap casts it raw to fit the worker map's value
   * type.
   */
  private Provider<Object> catalogWorkerProvider;

  private Provider<ActivityTracker> activityTrackerProvider;

  private Provider<MessageListener> messageListenerProvider;

  private Provider<PurpleKioskActionUrlHandler> purpleKioskActionUrlHandlerProvider;

  private Provider<Interceptor> userAgentInterceptorProvider;

  private Provider<Interceptor> entitlementInterceptorProvider;

  private Provider<Interceptor> requestInterceptorProvider;

  /**
   * Set of the three interceptor providers; SetFactory builds the set on each get, but because
   * those providers are cached the members are the same objects every time.
   */
  private Provider<Set<Interceptor>> interceptorsProvider;

  private Provider<HttpLoggingInterceptor> loggingInterceptor;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<HttpUrl> baseUrlProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<EntitlementApi> entitlementApiProvider;

  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  private Provider<UserRoleSource> userRoleSourceProvider;

  private Provider<MetadataSource> metadataSourceProvider;

  private Provider<ActionUrlManager> actionUrlManagerProvider;

  private Provider<KioskController> kioskControllerProvider;

  private Provider<IssueCleanupManager> issueCleanupManagerProvider;

  private Provider<KioskFragmentHost> kioskServiceProvider;

  private Provider<GraphQLCatalogSynchronizer> graphQLCatalogSynchronizerProvider;

  private Provider<SyncListener> catalogSyncManagerProvider;

  /**
   * The context passed to the builder; kioskContextHolder and the login fragment injection read
   * this field, whatever argument is later given to initialize(PurpleKioskContext).
   */
  private final PurpleKioskContext kioskContext;

  private KioskComponentImpl(
      KioskPurchaseModule kioskPurchaseModuleParam,
      FragmentFactoryCreator fragmentFactoryCreatorParam,
      KioskProviderModule kioskProviderModuleParam,
      Application applicationParam,
      PurpleKioskContext kioskContextParam) {
    this.kioskContext = kioskContextParam;
    // Connects the provider fields; once this returns, both DelegateFactory placeholders are
    // bound, so get can be called on them.
    initialize(kioskPurchaseModuleParam, fragmentFactoryCreatorParam,
        kioskProviderModuleParam, applicationParam, kioskContextParam);

  }

  /**
   * Returns a fresh Builder; both application and kioskContext must be set before build, or build
   * throws IllegalStateException.
   */
  public static KioskComponent2.Builder builder() {
  	return new Builder();

  }

  /**
   * Builds a new CatalogWorkerFactory2 on each call over a one-entry map, so callers get distinct
   * factory objects that share the same catalogWorkerProvider.
   */
  private CatalogWorkerFactory2 catalogWorkerFactory() {
  	return new CatalogWorkerFactory2(workerFactoryMap());

  }

  /**
   * Resolved from the stored kiosk context on every call, like resourceStore below; nothing here
   * caches the result.
   */
  private StringResolver stringResolver() {
  	return ConfigManagerFactory.provideConfigManager(kioskContextHolder());

  }

  private ResourceStore resourceStore() {
  	return ItemFactory.provideItem(kioskContextHolder());

  }

  /**
   * Order matters: each create call captures the provider objects held in the fields at that
   * moment, so a field read before its assignment would be passed as null. Dependencies that loop
   * back are therefore pre-assigned as DelegateFactory placeholders and bound further down.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final KioskPurchaseModule kioskPurchaseModuleParam, final FragmentFactoryCreator fragmentFactoryCreatorParam, final KioskProviderModule kioskProviderModuleParam, final Application applicationParam, final PurpleKioskContext kioskContextParam){
    // InstanceFactory returns the given object on every get, which brings the builder's
    // Application and context into the graph.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    this.kioskContextProvider = InstanceFactory.create(kioskContextParam);
    this.contextProvider = KioskContextFactory.create(kioskContextProvider);
    this.configProvider =ConfigFactory.create(contextProvider);
    // DoubleCheck runs the wrapped factory once and returns that same instance afterwards, so the
    // many providers below that take AppConfig share one object.
    this.appConfigProvider = DoubleCheck.provider(CacheFactory.create(applicationProvider, configProvider));
    this.resourcesProvider = ResourcesFactory.create(applicationProvider);
    this.contextInstance = ContextFactory.create(applicationProvider);
    this.sharedPreferencesProvider = SharedPreferencesFactory.create(contextInstance);
    // Cached PreferenceStore injected into subscription codes, accounts, purchases, the
    // controller, the extended store, the synchronizer, the context and the kiosk fragment, so all
    // of them share one store.
    this.settingsProvider = DoubleCheck.provider(SettingsProvider.create(resourcesProvider, sharedPreferencesProvider));
    this.deviceIdentifierProvider = TrackingManagerFactory.create(contextProvider);
    // Cached query builder used by the user-agent interceptor, the login helper, the purchase URL
    // builder, the action URL handler and the context injection.
    this.urlQueryBuilderProvider = DoubleCheck.provider(NetworkClientFactory.create(
        applicationProvider, kioskContextProvider, deviceIdentifierProvider, appConfigProvider));
    this.userAgentInterceptorProvider = DoubleCheck.provider(HttpClientFactory.create(urlQueryBuilderProvider));
    // Bound further down, once the entitlement manager's own dependencies exist.
    this.entitlementManagerProvider = new DelegateFactory<>();
    // Cycle trace: this interceptor needs the entitlement manager, which is built from the login
    // helper, which takes Retrofit, which takes the OkHttp client, which takes the interceptor set
    // that contains this interceptor; the placeholder lets that loop be wired before any of these
    // objects exists.
    this.entitlementInterceptorProvider = DoubleCheck.provider(OkHttpClientFactory2.create(entitlementManagerProvider));
    this.requestInterceptorProvider = DoubleCheck.provider(HttpClientFactory2.create(applicationProvider));
    // Sized for three single providers and zero collection providers; adding an interceptor to the
    // set means raising the first count to match.
    this.interceptorsProvider = SetFactory.<Interceptor>builder(3, 0)
        .addProvider(userAgentInterceptorProvider)
        .addProvider(entitlementInterceptorProvider)
        .addProvider(requestInterceptorProvider)
        .build();
    this.loggingInterceptor = DoubleCheck.provider(LoggingInterceptorFactory.create(appConfigProvider));
    // Cached, so Retrofit and the catalog repository reuse the same OkHttpClient and interceptor
    // set.
    this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(appConfigProvider, interceptorsProvider, loggingInterceptor));
    this.baseUrlProvider = DoubleCheck.provider(HttpInterceptorFactory.create(appConfigProvider));
    this.retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(okHttpClientProvider, baseUrlProvider));
    this.entitlementApiProvider = DoubleCheck.provider(EntitlementServiceFactory.create(retrofitProvider));
    this.analyticsTrackerProvider = ContentFactory2.create(contextProvider);
    this.userRoleSourceProvider = EntitlementCheckerFactory.create(contextProvider);
    this.metadataSourceProvider = ServiceFactory.create(contextProvider);
    this.actionUrlManagerProvider = ActionUrlManagerFactory.create(contextProvider);
    // Takes Retrofit and the query builder, which places the login helper inside the entitlement
    // cycle traced above.
    this.entitlementProvider = DoubleCheck.provider(LoginHelperFactory.create(appConfigProvider, settingsProvider, retrofitProvider, entitlementApiProvider, analyticsTrackerProvider, userRoleSourceProvider, metadataSourceProvider, urlQueryBuilderProvider, actionUrlManagerProvider));
    // Binds the placeholder; a get on entitlementManagerProvider before this line would throw
    // IllegalStateException, and so would a second setDelegate on it.
    DelegateFactory.setDelegate(entitlementManagerProvider, DoubleCheck.provider(EntitlementManagerFactory.create(entitlementProvider)));
    this.contentManagerProvider = ContentSourceFactory.create(contextProvider);
    this.settingsStoreProvider = RemoteConfigFactory.create(contextProvider);
    this.catalogUrlProvider = OkHttpBuilderFactory.create(appConfigProvider);
    // Bound further down, once the catalog API and database exist.
    this.catalogRepositoryProvider = new DelegateFactory<>();
    // Cycle trace for the catalog: subscription codes need the repository, the catalog API needs
    // the subscription codes manager built from them, and the repository needs the catalog API, so
    // the repository is read here through its still-unbound placeholder.
    this.subscriptionCodeRepositoryProvider =
        DoubleCheck.provider(CatalogServiceFactory.create(catalogRepositoryProvider, settingsProvider, analyticsTrackerProvider));
    this.subscriptionCodesManagerProvider =
        DoubleCheck.provider(AssetFactory.create(kioskPurchaseModuleParam, subscriptionCodeRepositoryProvider));
    this.accountStorageProvider = DoubleCheck.provider(AccountRepositoryFactory.create(settingsProvider));
    // Fully qualified because the unqualified AccountFactory on the next line, from this package,
    // wraps the resulting AccountServiceImpl into accountServiceProvider.
    this.accountServiceImplProvider =
        DoubleCheck.provider(com.raltalor.purple.android.account.AccountFactory.create(accountStorageProvider, catalogRepositoryProvider));
    this.accountServiceProvider = DoubleCheck.provider(AccountFactory.create(accountServiceImplProvider));
    this.catalogApiProvider =
        DoubleCheck.provider(
            CatalogGraphqlFactory.create(
                applicationProvider,
                appConfigProvider,
                deviceIdentifierProvider,
                entitlementManagerProvider,
                subscriptionCodesManagerProvider,
                accountServiceProvider));
    this.catalogDatabaseProvider = DoubleCheck.provider(DatabaseFactory.create(applicationProvider));
    // Closes the catalog cycle; from here on, every holder of the placeholder gets the one cached
    // GraphQLCatalogRepository through it.
    DelegateFactory.setDelegate(
        catalogRepositoryProvider,
        DoubleCheck.provider(
            GraphqlClientFactory.create(
                applicationProvider,
                catalogUrlProvider,
                catalogApiProvider,
                okHttpClientProvider,
                catalogDatabaseProvider,
                contextProvider)));
    this.issueDaoProvider = DoubleCheck.provider(GraphqlFactory.create(catalogRepositoryProvider));
    this.kioskContentSourceProvider = DoubleCheck.provider(ContentStoreFactory.create(issueDaoProvider));
    this.connectivityManagerProvider = ConnectivityManagerFactory.create(contextInstance);
    // Cached monitor shared by the issue content manager, the billing service and the kiosk
    // fragment injection.
    this.connectivityMonitorProvider =
        DoubleCheck.provider(ConnectivityMonitorFactory.create(connectivityManagerProvider, contextInstance));
    this.purchaseContentUrlBuilderProvider =
        DoubleCheck.provider(KioskServiceFactory2.create(
            kioskProviderModuleParam,
            subscriptionCodesManagerProvider,
            urlQueryBuilderProvider,
            entitlementManagerProvider,
            accountServiceProvider));
    this.issueUriBuilderProvider =
        DoubleCheck.provider(KioskWrapperFactory.create(kioskProviderModuleParam, purchaseContentUrlBuilderProvider));
    this.packageUrlResolverProvider =
        DoubleCheck.provider(ItemRepositoryFactory.create(catalogRepositoryProvider, appConfigProvider, issueUriBuilderProvider));
    this.requestFactoryProvider = DoubleCheck.provider(ContentRepositoryFactory.create(packageUrlResolverProvider));
    this.issueContentManagerProvider =
        DoubleCheck.provider(
            KioskPresenterFactory.create(
                contentManagerProvider,
                entitlementManagerProvider,
                appConfigProvider,
                settingsStoreProvider,
                analyticsTrackerProvider,
                kioskContentSourceProvider,
                connectivityMonitorProvider,
                requestFactoryProvider));
    this.billingServiceProvider =
        DoubleCheck.provider(BillingServiceFactory.create(kioskPurchaseModuleParam, applicationProvider, connectivityMonitorProvider));
    this.catalogPurchasesManagerProvider =
        DoubleCheck.provider(KioskFactory.create(
            kioskPurchaseModuleParam,
            applicationProvider,
            appConfigProvider,
            catalogRepositoryProvider,
            billingServiceProvider,
            settingsProvider,
            entitlementManagerProvider,
            analyticsTrackerProvider));
    // This purchases-package BillingService is a different type from the billing-package one in
    // billingServiceProvider; it is built over the catalog purchases manager.
    this.purchaseServiceProvider =
        DoubleCheck.provider(ChapterFactory.create(kioskPurchaseModuleParam, catalogPurchasesManagerProvider));
    this.changeStreamProvider = ConnectivityFactory.create(contextProvider);
    // Not cached: each get calls the factory again over the cached issue content manager, as do
    // the other unwrapped providers around here.
    this.kioskRepositoryProvider =
        ContentFactory.create(issueContentManagerProvider);
    this.bookmarkRepositoryProvider = BookmarksFactory.create(contextProvider);
    // Cached FragmentFactory shared by the controller, the action URL handler, the context and the
    // kiosk fragments.
    this.fragmentFactoryProvider =
        DoubleCheck.provider(FragmentFactoryProvider.create(fragmentFactoryCreatorParam, appConfigProvider));
    // BookmarkRepositoryFactory.create is built inline rather than taken from a field, so the
    // controller gets its own uncached bookmark provider.
    this.kioskControllerProvider =
        DoubleCheck.provider(KioskControllerFactory.create(
            accountServiceProvider,
            purchaseServiceProvider,
            subscriptionCodesManagerProvider,
            catalogRepositoryProvider,
            changeStreamProvider,
            applicationProvider,
            contextProvider,
            kioskRepositoryProvider,
            actionUrlManagerProvider,
            entitlementManagerProvider,
            appConfigProvider,
            BookmarkRepositoryFactory.create(contextProvider),
            kioskContentSourceProvider,
            analyticsTrackerProvider,
            fragmentFactoryProvider,
            settingsProvider));
    this.extendedPreferenceStoreProvider =  DoubleCheck.provider(PurchaseSessionFactory.create(
        applicationProvider, settingsProvider));
    this.bookmarkManagerProvider = BookmarksFactory.create(contextProvider);

    // Uncached like kioskRepositoryProvider; the kioskControllerProvider underneath is cached.
    this.kioskDownloadProvider = KioskDownloadFactory.create(kioskControllerProvider);
    // Cached IssueCleanupManager; kioskServiceProvider and kioskService() both build over this one
    // instance.
    this.issueCleanupManagerProvider =
        DoubleCheck.provider(KioskServiceProvider.create(
            applicationProvider,
            kioskRepositoryProvider,
            appConfigProvider,
            settingsStoreProvider,
            bookmarkManagerProvider,
            kioskDownloadProvider,
            kioskContentSourceProvider));
    this.kioskServiceProvider = KioskServiceFactory.create(issueCleanupManagerProvider);
    this.graphQLCatalogSynchronizerProvider =
        DoubleCheck.provider(CatalogRepositoryFactory2.create(
            applicationProvider,
            catalogRepositoryProvider,
            purchaseServiceProvider,
            kioskDownloadProvider,
            kioskRepositoryProvider,
            kioskServiceProvider,
            catalogDatabaseProvider,
            settingsProvider,
            bookmarkManagerProvider));
    this.catalogSyncManagerProvider =
        DoubleCheck.provider(CatalogRepositoryFactory.create(applicationProvider, graphQLCatalogSynchronizerProvider));
    // Chain from the sync manager to the worker factory to the provider stored in the worker map;
    // workerFactoryMap reads catalogWorkerProvider, so it must be assigned before
    // catalogWorkerFactory() is first called.
    this.catalogSynchronizationWorkerFactory =
        CatalogWorkerFactory.create(catalogSyncManagerProvider);
    this.catalogWorkerProvider =
        CatalogWorkerFactoryProvider.provide(catalogSynchronizationWorkerFactory);
    this.activityTrackerProvider =DoubleCheck.provider(AppInitializerFactory.create(applicationProvider));
    // Uncached; each get goes through KioskContentProvider, which casts the builder's
    // PurpleKioskContext to MessageListener.
    this.messageListenerProvider = KioskContentProvider.create(kioskContextProvider);
    this.purpleKioskActionUrlHandlerProvider =
        DoubleCheck.provider(KioskPresenterFactory2.create(appConfigProvider,
            contextProvider, activityTrackerProvider, actionUrlManagerProvider, fragmentFactoryProvider,
            purchaseServiceProvider, urlQueryBuilderProvider, analyticsTrackerProvider,
            messageListenerProvider, kioskContentSourceProvider));
  }

  /**
   * Each get on a cached provider creates that object on first use, so calling this brings much of
   * the graph into existence; the placeholders are already bound because the constructor ran
   * initialize first.
   */
  private PurpleKioskContext injectKioskContext(PurpleKioskContext instance) {
    KioskContextInjector.injectAppConfig(instance, appConfigProvider.get());
    KioskContextInjector.injectEntitlementManager(instance, entitlementManagerProvider.get());
    // kioskRepository() and kioskDownloadController() build fresh wrappers around the cached issue
    // content manager and kiosk controller.
    KioskContextInjector.injectKioskRepository(instance, kioskRepository());
    KioskContextInjector.injectAccountService(instance, accountServiceProvider.get());
    KioskContextInjector.injectPurchaseService(instance, purchaseServiceProvider.get());
    KioskContextInjector.injectSubscriptionCodesManager(instance, subscriptionCodesManagerProvider.get());
    KioskContextInjector.injectKioskDownloadController(instance, kioskDownloadController());
    KioskContextInjector.injectPreferenceStore(instance, settingsProvider.get());
    KioskContextInjector.injectExtendedPreferenceStore(instance, extendedPreferenceStoreProvider.get());
    KioskContextInjector.injectFragmentFactory(instance, fragmentFactoryProvider.get());
    KioskContextInjector.injectUrlQueryBuilder(instance, urlQueryBuilderProvider.get());
    KioskContextInjector.injectBillingService(instance, billingServiceProvider.get());
    KioskContextInjector.injectKioskService(instance, kioskService());
    KioskContextInjector.injectCatalogWorkerFactory(instance, catalogWorkerFactory());
    KioskContextInjector.injectKioskContentSource(instance, kioskContentSourceProvider.get());
    KioskContextInjector.injectActivityTracker(instance, activityTrackerProvider.get());
    KioskContextInjector.injectActionUrlHandler(instance, purpleKioskActionUrlHandlerProvider.get());
    // Hands over the provider itself rather than an instance, so the context can fetch the cached
    // repository later.
    KioskContextInjector.injectCatalogRepositoryProvider(instance, catalogRepositoryProvider);
    return instance;
  }

  /**
   * Calls the provide method again each time over the cached cleanup manager; the result is not
   * stored.
   */
  private KioskFragmentHost kioskService() {
    return KioskServiceFactory.provideKioskService(issueCleanupManagerProvider.get());
  }

  private KioskRepository kioskRepository() {
    return ContentFactory.provideContentService(issueContentManagerProvider.get());
  }

  /**
   * Reads the field set at construction, not any context passed to initialize(PurpleKioskContext).
   */
  private KioskBase kioskContextHolder() {
    return KioskContextFactory.provideKioskComponent(kioskContext);
  }


  private KioskDownloadController kioskDownloadController() {
    return KioskDownloadFactory.provideKioskDownload(kioskControllerProvider.get());
  }

  /**
   * Registers CatalogSynchronizationWorker as the sole key; the raw Provider cast bridges
   * Provider<Object> to the map's value type.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  private Map<Class<? extends ListenableWorker>, Provider<CatalogWorkerProvider<?>>> workerFactoryMap() {
    return ImmutableMap.<Class<? extends ListenableWorker>, Provider<CatalogWorkerProvider<?>>>of(CatalogSynchronizationWorker.class, (Provider) catalogWorkerProvider);
  }

  /**
   * These helpers re-resolve from the stored context on every call instead of going through the
   * provider fields.
   */
  private MetadataSource metadataSource() {
    return ServiceFactory.provideService(kioskContextHolder());
  }

  private SettingsStore settingsStore() {
    return RemoteConfigFactory.provideRemoteConfig(kioskContextHolder());
  }

  private BookmarkRepository bookmarkRepository() {
    return BookmarksFactory.provideBookmarks(kioskContextHolder());
  }

  private ActionUrlManager actionUrlManager() {
    return ActionUrlManagerFactory.provideActionUrlManagerInstance(kioskContextHolder());
  }

  private AppMenuPresenter appMenuPresenter() {
    return MenuFactory.provideMenu(kioskContextHolder());
  }

  private FileErrorSource pageTracker() {
    return TrackerFactory.provideTracker(kioskContextHolder());
  }


  /**
   * Overload of the private initialize; it fills the given context's injected members and returns
   * nothing.
   */
  @Override
  public void initialize(PurpleKioskContext kioskContext) {
    injectKioskContext(kioskContext);
  }

  /**
   * A new builder per call; each build yields an independent activity component with its own
   * navigator.
   */
  @Override
  public KioskComponent.KioskComponentBuilder kioskComponentBuilder() {
    return new ActivityComponentBuilder();
  }

  /**
   * Collects the two required inputs; the module objects cannot be set and are created fresh in
   * build.
   */
  private static final class Builder implements KioskComponent2.Builder {
    private Application applicationParam;

    private PurpleKioskContext contextParam;

    @Override
    public KioskComponent2 build() {
      // checkBuilderRequirement throws IllegalStateException naming the missing type, so build
      // fails if application or kioskContext was never set.
      Preconditions.checkBuilderRequirement(applicationParam, Application.class);
      Preconditions.checkBuilderRequirement(contextParam, PurpleKioskContext.class);
      return new KioskComponentImpl(
          new KioskPurchaseModule(),
          new FragmentFactoryCreator(),
          new KioskProviderModule(),
          applicationParam,contextParam);
    }

    @Override
    public KioskComponent2.Builder application(Application applicationParam) {
      // The interface methods delegate to the concrete setters, so null is rejected on both paths.
      setApplication(applicationParam);
      return this;
    }

    @Override
    public KioskComponent2.Builder kioskContext(PurpleKioskContext contextParam) {
      setKioskContext(contextParam);
      return this;
    }

    public Builder setApplication(Application applicationParam) {
      // Null is rejected here with NullPointerException, before build's own check runs.
      Preconditions.checkNotNull(applicationParam);
      this.applicationParam = applicationParam;
      return this;
    }

    public Builder setKioskContext(PurpleKioskContext contextParam) {
      Preconditions.checkNotNull(contextParam);
      this.contextParam = contextParam;
      return this;
    }
  }

  /**
   * Inner, non-static class: its inject methods reach the outer component's providers directly, so
   * cached instances are shared across activity components.
   */
  private final class ActivityComponentImpl implements KioskComponent {
    private ActivityComponentImpl(KioskModule2 activityModuleParam, Activity activityParam) {
      initializeActivity(activityModuleParam, activityParam);
    }

    private Provider<FragmentNavigator> fragmentNavigatorProvider;

    private void initializeActivity(KioskModule2 activityModuleParam, final Activity activityParam) {
      // Cached within this component, so fragments injected through one activity component share
      // one FragmentNavigator, while a second component gets another.
      this.fragmentNavigatorProvider = DoubleCheck.provider(NavigatorFactory.create(activityModuleParam));
    }

    /**
     * A new login builder on each call; login components built from it can use this activity
     * component's navigator scope and the outer providers.
     */
    @Override
    public KioskSubcomponent.Builder subcomponentBuilder() {
      return new LoginComponentBuilder();
    }

    @Override
    public void inject(PurpleKioskFragment kioskFragmentBase) {
      injectKioskFragment(kioskFragmentBase);
    }

    @Override
    public void inject(DefaultStorageMissingDialog activity) {
      injectActivity(activity);
    }

    @Override
    public void inject(ExternalStorageFoundDialog readerActivity) {
      injectReaderActivity(readerActivity);
    }

    @Override
    public void inject(IssueCleanupInfoDialogFragment overviewFragment) {
      injectOverviewFragment(overviewFragment);
    }

    /**
     * DefaultStorageMissingDialog and ExternalStorageFoundDialog receive the same three members
     * through their own injector classes.
     */
    private DefaultStorageMissingDialog injectActivity(DefaultStorageMissingDialog instance) {
      ActivityMembersInjector.injectActionUrlManager(instance, actionUrlManager());
      ActivityMembersInjector.injectKioskSource(instance, kioskRepository());
      ActivityMembersInjector.injectConfigSource(instance, settingsStore());
      return instance;
    }

    private ExternalStorageFoundDialog injectReaderActivity(ExternalStorageFoundDialog instance) {
      ReaderActivityMembersInjector.injectActionUrlManager(instance, actionUrlManager());
      ReaderActivityMembersInjector.injectKioskSource(instance, kioskRepository());
      ReaderActivityMembersInjector.injectConfigSource(instance, settingsStore());
      return instance;
    }

    private IssueCleanupInfoDialogFragment injectOverviewFragment(IssueCleanupInfoDialogFragment instance) {
      OverviewFragmentMembersInjector.injectActionUrlManager(instance, actionUrlManager());
      OverviewFragmentMembersInjector.injectKioskConfigurationManager(instance, appConfigProvider.get());
      OverviewFragmentMembersInjector.injectConfigManager(instance, settingsStore());
      OverviewFragmentMembersInjector.injectIssueCleanupManager(instance, kioskService());
      return instance;
    }

    /**
     * Mixes outer members with the activity-scoped navigator; the context-derived helpers are
     * resolved anew for each fragment injected.
     */
    private PurpleKioskFragment injectKioskFragment(PurpleKioskFragment instance) {
      FragmentInjector.injectKioskDownloadController(instance, kioskDownloadController());
      FragmentInjector.injectKioskRepository(instance, kioskRepository());
      FragmentInjector.injectSettingsStore(instance, settingsStore());
      FragmentInjector.injectConnectivityMonitor(instance, connectivityMonitorProvider.get());
      FragmentInjector.injectPreferenceStore(instance, settingsProvider.get());
      // The bookmark store comes from KioskModule over the stored context, not from
      // bookmarkRepositoryProvider.
      FragmentInjector.injectBookmarkStore(instance, KioskModule.provideBookmarkManager(kioskContextHolder()));
      FragmentInjector.injectAppMenuPresenter(instance, appMenuPresenter());
      FragmentInjector.injectActionUrlManager(instance, actionUrlManager());
      FragmentInjector.injectPurchaseService(instance, purchaseServiceProvider.get());
      FragmentInjector.injectAppConfig(instance, appConfigProvider.get());
      FragmentInjector.injectEntitlementManager(instance, entitlementManagerProvider.get());
      FragmentInjector.injectMetadataSource(instance, metadataSource());
      PurpleKioskFragmentMembersInjector.injectFragmentNavigator(instance, fragmentNavigatorProvider.get());
      PurpleKioskFragmentMembersInjector.injectKioskContextHolder(instance, kioskContextHolder());
      PurpleKioskFragmentMembersInjector.injectFragmentFactory(instance, fragmentFactoryProvider.get());
      PurpleKioskFragmentMembersInjector.injectResourceStore(instance, resourceStore());
      PurpleKioskFragmentMembersInjector.injectPageTracker(instance, pageTracker());
      // Resolves to this class's viewModelFactory, whose map is empty.
      PurpleKioskFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactory());
      PurpleKioskFragmentMembersInjector.injectStringResolver(instance, stringResolver());
      PurpleKioskFragmentMembersInjector.injectAppConfig(instance, appConfigProvider.get());
      return instance;
    }

    /**
     * Factory over an empty map, so no ViewModel class is registered through it for kiosk
     * fragments.
     */
    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(ImmutableMap.<Class<? extends ViewModel>, Provider<ViewModel>>of());
    }

    /**
     * Both fragment and loginMode are required: the setters reject null with NullPointerException,
     * and build rejects unset values with IllegalStateException.
     */
    private final class LoginComponentBuilder implements KioskSubcomponent.Builder {
      private EntitlementLoginFragment fragment;

      private LoginMode loginMode;

      @Override
      public KioskSubcomponent build() {
        Preconditions.checkBuilderRequirement(fragment, EntitlementLoginFragment.class);
        Preconditions.checkBuilderRequirement(loginMode, LoginMode.class);
        return new LoginComponentImpl(fragment, loginMode);
      }

      @Override
      public KioskSubcomponent.Builder fragment(EntitlementLoginFragment fragment) {
        setFragment(fragment);
        return this;
      }

      @Override
      public KioskSubcomponent.Builder loginMode(LoginMode loginMode) {
        setLoginMode(loginMode);
        return this;
      }

      public LoginComponentBuilder setLoginMode(LoginMode loginMode) {
        Preconditions.checkNotNull(loginMode);
        this.loginMode = loginMode;
        return this;
      }

      public LoginComponentBuilder setFragment(EntitlementLoginFragment fragment) {
        Preconditions.checkNotNull(fragment);
        this.fragment = fragment;
        return this;
      }
    }


    /**
     * Inner class of the activity component, so it can use both outer and activity providers; it
     * adds a login mode and a login view model provider.
     */
    private final class LoginComponentImpl implements KioskSubcomponent {
      private LoginComponentImpl(EntitlementLoginFragment fragmentParam, LoginMode loginModeParam) {
        initializeLogin(fragmentParam, loginModeParam);
      }

      private Provider<LoginMode> loginModeProvider;

      private Provider<EntitlementLoginViewModel> loginViewModelProvider;

      private void initializeLogin(final EntitlementLoginFragment fragmentParam,final LoginMode loginModeParam) {
        this.loginModeProvider = InstanceFactory.create(loginModeParam);
        // Not cached: each get builds a new EntitlementLoginViewModel with the same login mode.
        this.loginViewModelProvider =
            LoginViewModelFactory.create(
                appConfigProvider,
                metadataSourceProvider,
                kioskDownloadProvider,
                entitlementManagerProvider,
                loginModeProvider);
      }

      @Override
      public void injectFragment(EntitlementLoginFragment f) {
        injectLogin(f);
      }

      private EntitlementLoginFragment injectLogin(EntitlementLoginFragment instance) {
        // This viewModelFactory is the login one below, which maps EntitlementLoginViewModel; it
        // shadows the activity component's empty-map version.
        ViewModelFactoryMembersInjector.injectViewModelFactory(instance, viewModelFactory());
        LoginViewInjector.injectActionUrlManager(instance, actionUrlManager());
        LoginViewInjector.injectMenuManager(instance, appMenuPresenter());
        // Passes the context stored when the outer component was constructed.
        LoginViewInjector.injectKioskContext(instance, kioskContext);
        return instance;
      }

      @SuppressWarnings({"rawtypes", "unchecked"})
      private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelMap() {
        return ImmutableMap.<Class<? extends ViewModel>, Provider<ViewModel>>of(EntitlementLoginViewModel.class, (Provider) loginViewModelProvider);
      }

      private ViewModelFactory viewModelFactory() {
        return new ViewModelFactory(viewModelMap());
      }
    }
  }

  /**
   * Needs both an activity and a KioskModule2; the module supplies the navigator, and the activity
   * is passed on to initializeActivity.
   */
  private final class ActivityComponentBuilder implements KioskComponent.KioskComponentBuilder {
    private Activity activity;

    private KioskModule2 activityModule;

    @Override
    public KioskComponent build() {
      // build throws IllegalStateException if either input was never set.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      Preconditions.checkBuilderRequirement(activityModule, KioskModule2.class);
      return new ActivityComponentImpl(activityModule, activity);
    }

    @Override
    public KioskComponent.KioskComponentBuilder activity(Activity activity) {
      setActivity(activity);
      return this;
    }

    @Override
    public KioskComponent.KioskComponentBuilder kioskModule(KioskModule2 activityModule) {
      setActivityModule(activityModule);
      return this;
    }

    public ActivityComponentBuilder setActivity(Activity activity) {
      Preconditions.checkNotNull(activity);
      this.activity = activity;
      return this;
    }

    public ActivityComponentBuilder setActivityModule(KioskModule2 activityModule) {
      Preconditions.checkNotNull(activityModule);
      this.activityModule = activityModule;
      return this;
    }
  }
}
