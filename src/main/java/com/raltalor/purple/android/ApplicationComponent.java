/*
 * Builds the app's object graph once from an Application and a PushRegistrar, then hands out
 * shared services and fills the injectable fields of the application, a push service, activities,
 * fragments and preferences. The builder checks both inputs, the constructor calls initialize, and
 * initialize wires the Provider fields in dependency order. Most are wrapped in DoubleCheck, so
 * the first get() builds the object and later calls return it. The nested activity component reads
 * those same outer fields, so objects it injects share the app-wide instances, while its
 * view-model providers and per-call helpers run their factories again each time. Two further
 * subcomponents, for presenter and kiosk screens, come from the activity component and repeat the
 * base-activity injections before adding their own.
 */
package com.raltalor.purple.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.raltalor.purple.android.actionurls.ActionUrlDispatcher;
import com.raltalor.purple.android.actionurls.ActionUrlDispatcher_Factory;
import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.actionurls.ActionUrlMapper;
import com.raltalor.purple.android.plugin.Analytics;
import com.raltalor.purple.android.config.AppInfo;
import com.raltalor.purple.android.bookmarks.BookmarkDatabase;
import com.raltalor.purple.android.bookmarks.PurpleBookmarkManager;
import com.raltalor.purple.android.bookmarks.BookmarkRepository;
import com.raltalor.purple.android.bookmarks.BookmarkStore;
import com.raltalor.purple.android.catalog.KioskModuleProvider;
import com.raltalor.purple.android.catalog.KioskActivityHelper;
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory;
import com.raltalor.purple.android.cmp.ConsentManagementFactory;
import com.raltalor.purple.android.cmp.PrivacyManagerDialogFragment;
import com.raltalor.purple.android.cmp.ConsentManagementInjector;
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.commons.network.UrlQueryBuilder;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.config.AppConfigFactory;
import com.raltalor.purple.android.files.FileErrorSource;
import com.raltalor.purple.android.config.StringResolver;
import com.raltalor.purple.android.config.PurpleDynamicConfigManager;
import com.raltalor.purple.android.config.PurpleDynamicConfigManagerFactory;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.content.DelegatingMessageListener;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.core.SettingsDeviceIdentifier;
import com.raltalor.purple.android.core.SettingsDeviceIdentifierFactory;
import com.raltalor.purple.android.startup.AppInitializationManager;
import com.raltalor.purple.android.di.ConnectivityManagerFactory;
import com.raltalor.purple.android.di.ContextFactory;
import com.raltalor.purple.android.di.ResourcesFactory;
import com.raltalor.purple.android.di.SharedPreferencesFactory;
import com.raltalor.purple.android.preferences.PreferenceStore;
import com.raltalor.purple.android.entitlement.UserRoleManager;
import com.raltalor.purple.android.entitlement.UserRoleManagerFactory;
import com.raltalor.purple.android.entitlement.UserRoleSource;
import com.raltalor.purple.android.feedback.FeedbackEmailManager;
import com.raltalor.purple.android.intent.IntentProvider;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.kiosk.KioskDownloadController;
import com.raltalor.purple.android.kiosk.AnalyticsTracker;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.menu.PurpleAppMenuManager;
import com.raltalor.purple.android.menu.PurpleAppMenuManagerFactory;
import com.raltalor.purple.android.metadata.MetadataRegistry;
import com.raltalor.purple.android.metadata.MetadataRegistryFactory;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.presentation.ContentPresenter;
import com.raltalor.purple.android.di.tracking.AppLifecycleTracker;
import com.raltalor.purple.android.listeners.ModuleRegistry;
import com.raltalor.purple.android.listeners.TrackingListener;
import com.raltalor.purple.android.push.FcmIntentService;
import com.raltalor.purple.android.push.FcmIntentServiceInjector;
import com.raltalor.purple.android.push.PurplePushManager;
import com.raltalor.purple.android.push.PushManager;
import com.raltalor.purple.android.push.PushNotificationHandler;
import com.raltalor.purple.android.push.PushRegistrar;
import com.raltalor.purple.android.push.PushRegistrationService;
import com.raltalor.purple.android.inject.RatingManager;
import com.raltalor.purple.android.inject.ResourceHelperFactory;
import com.raltalor.purple.android.di.app.AndroidInstallReferrerService;
import com.raltalor.purple.android.di.app.ApplicationFactory;
import com.raltalor.purple.android.di.app.InstallReferrerService;
import com.raltalor.purple.android.resources.DefaultResourceStore;
import com.raltalor.purple.android.resources.DefaultResourceStoreFactory;
import com.raltalor.purple.android.resources.ResourceStore;
import com.raltalor.purple.android.di.tracking.ChangeStream;
import com.raltalor.purple.android.di.tracking.ChangeStreamFactory;
import com.raltalor.purple.android.settings.PersistentSettings;
import com.raltalor.purple.android.status.AppStatusApi;
import com.raltalor.purple.android.status.AppStatusChecker;
import com.raltalor.purple.android.status.StatusProviderFactory;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.tracking.TrackingService;
import com.raltalor.purple.android.ui2.KioskActivity_MembersInjector;
import com.raltalor.purple.android.ui2.MenuActivity_MembersInjector;
import com.raltalor.purple.android.ui2.PurpleBaseActivity2_MembersInjector;
import com.raltalor.purple.android.ui2.PurpleFragment_MembersInjector;
import com.raltalor.purple.android.ui2.PurpleKioskActivity;
import com.raltalor.purple.android.ui2.TrackingFragment_MembersInjector;
import com.raltalor.purple.android.ui2.ViewModelFactory;
import com.raltalor.purple.android.ui.about.AppInfoActivity;
import com.raltalor.purple.android.ui.about.AppInfoActivity_MembersInjector;
import com.raltalor.purple.android.ui.content.PresenterFactory;
import com.raltalor.purple.android.ui.content.PresenterFactory_ProvideContentPresenterFactory;
import com.raltalor.purple.android.ui.content.PresenterFactory_ProvideTrackingListenerFactory;
import com.raltalor.purple.android.ui.content.PurplePresenterActivity;
import com.raltalor.purple.android.ui.content.PurplePresenterActivity_MembersInjector;
import com.raltalor.purple.android.ui.menu.AppMenuFragment;
import com.raltalor.purple.android.ui.menu.AppMenuFragment_MembersInjector;
import com.raltalor.purple.android.ui.menu.AppMenuViewModel;
import com.raltalor.purple.android.ui.menu.AppMenuViewModel_Factory;
import com.raltalor.purple.android.ui.onboarding.OnboardingFragment;
import com.raltalor.purple.android.ui.onboarding.OnboardingFragment_MembersInjector;
import com.raltalor.purple.android.ui.onboarding.OnboardingViewModel;
import com.raltalor.purple.android.ui.onboarding.OnboardingViewModel_Factory;
import com.raltalor.purple.android.ui.settings.DeleteContentDialogFragment;
import com.raltalor.purple.android.ui.settings.DeleteContentPreference;
import com.raltalor.purple.android.ui.settings.DeleteContentPreference_MembersInjector;
import com.raltalor.purple.android.ui.settings.DeleteContentProgressDialogFragment;
import com.raltalor.purple.android.ui.settings.DeleteContentProgressDialogFragment_MembersInjector;
import com.raltalor.purple.android.ui.settings.IssueCleanupIssueCountPreference;
import com.raltalor.purple.android.ui.settings.IssueCleanupIssueCountPreference_MembersInjector;
import com.raltalor.purple.android.ui.settings.IssueCleanupPreference;
import com.raltalor.purple.android.ui.settings.IssueCleanupPreference_MembersInjector;
import com.raltalor.purple.android.ui.settings.IssueCleanupViewModel;
import com.raltalor.purple.android.ui.settings.IssueCleanupViewModel_Factory;
import com.raltalor.purple.android.ui.settings.MoveContentDialogFragment;
import com.raltalor.purple.android.ui.settings.MoveContentPreference;
import com.raltalor.purple.android.ui.settings.MoveContentPreference_MembersInjector;
import com.raltalor.purple.android.ui.settings.MoveContentProgressDialogFragment;
import com.raltalor.purple.android.ui.settings.MoveContentProgressDialogFragment_MembersInjector;
import com.raltalor.purple.android.ui.settings.SettingsActivity;
import com.raltalor.purple.android.ui.settings.SettingsDataStore;
import com.raltalor.purple.android.ui.settings.StoragePreference;
import com.raltalor.purple.android.ui.settings.StoragePreference_MembersInjector;
import com.raltalor.purple.android.ui.settings.StorageSettingsFragment;
import com.raltalor.purple.android.ui.settings.StorageSettingsFragment_MembersInjector;
import com.raltalor.purple.android.ui.settings.StorageUsageViewModel;
import com.raltalor.purple.android.ui.settings.StorageUsageViewModel_Factory;
import com.raltalor.purple.android.ui.settings.TrackingPreference;
import com.raltalor.purple.android.ui.settings.TrackingPreference_MembersInjector;
import com.raltalor.purple.android.ui.splash.SplashActivity;
import com.raltalor.purple.android.ui.splash.SplashActivity_MembersInjector;
import com.raltalor.purple.android.ui.splash.UpdateRequiredDialog;
import com.raltalor.purple.android.ui.splash.UpdateRequiredDialog_MembersInjector;
import com.raltalor.purple.android.ui.web.InAppBrowserActivity;
import com.raltalor.purple.android.ui.web.InAppBrowserActivity_MembersInjector;
import com.raltalor.purple.android.ui.web.WebFragment;
import com.raltalor.purple.android.ui.web.WebFragment_MembersInjector;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.Serializer;

import retrofit2.Retrofit;

// Application-wide dependency graph: creates the providers and injects members into the app's classes.
public final class ApplicationComponent implements AppComponent {
  /**
   * Wraps the Application given to the builder, so get() returns that same object; it is the root
   * input of many factories below, and the Context and Resources providers are derived from it.
   */
  private Provider<Application> applicationProvider;

  /**
   * Memoized: the first get() builds the PersistentSettings from the Application and later calls
   * return it; SettingsStore values come from this one object, whether through
   * settingsStoreProvider or provideDynamicConfig.
   */
  private Provider<PersistentSettings> persistentSettingsProvider;

  /**
   * Single MetadataRegistry from a factory that takes no inputs; sessionProvider and
   * getSessionProvider both derive a MetadataSource from it.
   */
  private Provider<MetadataRegistry> sessionManagerProvider;

  /**
   * Not memoized, so each get() calls the factory again over the one shared MetadataRegistry; app
   * config, device identifier, push manager and kiosk base capture it.
   */
  private Provider<MetadataSource> sessionProvider;

  /**
   * One AppConfig2 per component, built from the Application, persistent settings and session
   * source; networking, push, status, intents, ratings and many injectors below read it.
   */
  private Provider<AppConfig2> appConfigProvider;

  private Provider<Resources> resourcesProvider;

  private Provider<Context> contextProvider;

  /**
   * Derived from the Context provider and not memoized; its only direct consumer in this component
   * is the preference store.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<PreferenceStore> preferenceStoreProvider;

  /**
   * Single SettingsDeviceIdentifier; deviceIdentifierProvider exposes it under the
   * DeviceIdentifier type without a second cache.
   */
  private Provider<SettingsDeviceIdentifier> settingsDeviceIdentifierProvider;

  private Provider<DeviceIdentifier> deviceIdentifierProvider;

  /**
   * Single UrlQueryBuilder built from the Application, app config and device identifier; the
   * resource store and the request-parameters interceptor share it.
   */
  private Provider<UrlQueryBuilder> requestParametersProvider;

  private Provider<ConnectivityManager> connectivityManagerProvider;

  private Provider<ConnectivityMonitor> connectivityMonitorProvider;

  /**
   * This interceptor and the next are each memoized and together form the set handed to the
   * OkHttpClient factory; this one reads UrlQueryBuilder, the next reads only the Application.
   */
  private Provider<Interceptor> requestParametersInterceptorProvider;

  private Provider<Interceptor> appInterceptorProvider;

  /**
   * Not memoized: each get() builds a new Set from the two memoized interceptors, so the set's
   * elements are the same objects every time.
   */
  private Provider<Set<Interceptor>> setOfInterceptorProvider;

  private Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  /**
   * One OkHttpClient per component; the resource store uses it directly and Retrofit wraps it, so
   * push registration and app status calls pass through the same client and interceptors.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  /**
   * The concrete DefaultResourceStore; resourceRepositoryProvider exposes it as a ResourceStore,
   * yet the menu manager, dynamic config manager, status checker and base-activity injection take
   * this concrete type.
   */
  private Provider<DefaultResourceStore> purpleResourceRepositoryProvider;

  private Provider<ResourceStore> resourceRepositoryProvider;

  /**
   * Holds a FileErrorSource derived from app config; tracking, the action URL mapper, menu
   * manager, kiosk base and feedback manager all receive this single instance.
   */
  private Provider<FileErrorSource> appInfoProvider;

  private Provider<ActionUrlMapper> actionUrlMapperProvider;

  private Provider<ActionUrlManager> purpleActionUrlManagerProvider;

  /**
   * Wraps the PushRegistrar given to the builder; the same object is also kept in pushConfig.
   */
  private Provider<PushRegistrar> pushRegistrarProvider;

  private Provider<HttpUrl> baseUrlProvider;

  /**
   * One Retrofit built from the shared client and the base URL taken from app config;
   * serviceProvider and serviceProvider2 both create their APIs from it.
   */
  private Provider<Retrofit> retrofitProvider;

  private Provider<PushRegistrationService> serviceProvider;

  private Provider<PurplePushManager> purplePushManagerProvider;

  private Provider<PushManager> pushManagerProvider;

  /**
   * Not memoized: each get() asks its factory for a SettingsStore over the memoized
   * PersistentSettings.
   */
  private Provider<SettingsStore> settingsStoreProvider;

  /**
   * Memoized ConsentManagementPlatformFactory built from the Application and settings store; the
   * storage settings fragment and menu activities receive this object, while
   * consentManagementPlatformProvider derives the platform that others use.
   */
  private Provider<ConsentManagementPlatformFactory> cmpProvider;

  private Provider<ConsentManagementPlatform> consentManagementPlatformProvider;

  /**
   * Memoized TrackingService; its first get() forces resource store, action URL manager, device
   * identifier, push manager, app info and consent platform to be built, and later calls return
   * the same tracker.
   */
  private Provider<TrackingService> trackerProvider;

  private Provider<ModuleRegistry> moduleRegistryProvider;

  private Provider<KioskModuleProvider> catalogProvider;

  /**
   * Not memoized; provideContent() calls the same factory's static method directly with the
   * application field instead of going through this provider.
   */
  private Provider<ContentManager> contentManagerProvider;

  private Provider<AnalyticsTracker> kioskTrackerProvider;

  /**
   * SharedPreferences for bookmarks from its own factory rather than from
   * sharedPreferencesProvider; only the bookmark store reads it.
   */
  private Provider<SharedPreferences> bookmarkPreferencesProvider;

  private Provider<BookmarkStore> bookmarkStoreProvider;

  private Provider<Serializer> serializerProvider;

  private Provider<PurpleAppMenuManager> purpleAppMenuManagerProvider;

  private Provider<AppMenuPresenter> menuProvider;

  private Provider<BookmarkDatabase> bookmarkDatabaseProvider;

  /**
   * Holds the PurpleBookmarkManager built from the bookmark database and tracker; bookmarkProvider
   * derives a BookmarkRepository from it for kiosk base, while the content presenter takes this
   * object directly.
   */
  private Provider<PurpleBookmarkManager> bookmarkRepositoryProvider;

  private Provider<BookmarkRepository> bookmarkProvider;

  /**
   * Single DelegatingMessageListener with no inputs; the application, kiosk base, presenter and
   * kiosk activities and the in-app browser all receive the same object.
   */
  private Provider<DelegatingMessageListener> contentCacheProvider;

  /**
   * Memoized UserRoleManager built from the preference store and menu presenter;
   * userRoleSourceProvider and provideEntitlement both derive a UserRoleSource from it.
   */
  private Provider<UserRoleManager> purpleEntitlementProvider;

  private Provider<UserRoleSource> userRoleSourceProvider;

  private Provider<AppInfo> appFeaturesProvider;

  /**
   * Memoized AppLifecycleTracker built from the Application and tracker; metadataSourceProvider
   * derives a ChangeStream from it for analytics, kiosk base, ratings and the application.
   */
  private Provider<AppLifecycleTracker> metadataRegistryProvider;

  private Provider<ChangeStream> metadataSourceProvider;

  private Provider<PurpleDynamicConfigManager> purpleDynamicConfigManagerProvider;

  private Provider<StringResolver> dynamicConfigProvider;

  private Provider<Analytics> analyticsProvider;

  /**
   * Memoized KioskBase with a long dependency list; its first get() builds catalog, bookmarks,
   * menu, analytics and the rest, and every injector below that asks for it receives that one
   * instance.
   */
  private Provider<KioskBase> kioskBaseProvider;

  private Provider<AppInitializationManager> appInitializationManagerProvider;

  /**
   * AppStatusApi created from the same Retrofit as the push registration service; only the status
   * manager captures it.
   */
  private Provider<AppStatusApi> serviceProvider2;

  private Provider<AppStatusManager> statusManagerProvider;

  private Provider<FeedbackEmailManager> feedbackEmailManagerProvider;

  private Provider<ActionUrlDispatcher> actionUrlDispatcherProvider;

  private Provider<PushNotificationHandler> pushHandlerProvider;

  private Provider<RatingManager> ratingManagerProvider;

  private Provider<AndroidInstallReferrerService> androidInstallReferrerServiceProvider;

  private Provider<InstallReferrerService> installReferrerServiceProvider;

  /**
   * Memoized AppStatusChecker built from the status manager and resource store; base-activity and
   * splash injection both receive this one instance.
   */
  private Provider<AppStatusChecker> statusCheckerProvider;

  /**
   * This provider and the next both derive from the memoized KioskBase and are memoized
   * themselves; the issue-cleanup and storage view models and the content preferences read them.
   */
  private Provider<KioskDownloadController> kioskPresenterProvider;

  private Provider<KioskContentSource> provideContentProvider;

  private Provider<IntentProvider> intentProvider;

  /**
   * The PushRegistrar from the builder, injected straight into splash and routing activities;
   * pushRegistrarProvider wraps this same object for the push manager.
   */
  private final PushRegistrar pushConfig;

  /**
   * The Application from the builder; provideContent is its only reader.
   */
  private final Application application;

  /**
   * Private, so instances come only from ApplicationComponentBuilder.build, which has already
   * rejected missing inputs; the final fields are set before initialize wires the providers.
   */
  private ApplicationComponent(Application applicationParam, PushRegistrar pushConfigParam) {
    pushConfig = pushConfigParam;
    application = applicationParam;
    initialize(applicationParam, pushConfigParam);
  }

  /**
   * Returns a new builder on each call; both application and pushModule must be set before build,
   * or build throws IllegalStateException.
   */
  public static AppComponent.AppComponentBuilder newBuilder() {
    return new ApplicationComponentBuilder();
  }

  /**
   * Calls the factory's static method with the stored Application every time, so each caller gets
   * the result of a separate call rather than a cached object; the storage fragment and three
   * preferences use it.
   */
  private ContentManager provideContent() {
    return ProvideContentManagerFactory.provideContentStore(application);
  }

  /**
   * Returns a SettingsStore built from the memoized PersistentSettings; each call asks the factory
   * again, so StoragePreference injection, which calls it directly and through
   * createSettingsViewModelFactory, triggers two calls.
   */
  private SettingsStore provideDynamicConfig() {
    return ProvideSettingsStoreFactory.provideConfigStore(persistentSettingsProvider.get());
  }

  /**
   * Derives a UserRoleSource from the memoized UserRoleManager on each call; only providePresenter
   * uses it.
   */
  private UserRoleSource provideEntitlement() {
    return ProvideUserRoleSourceFactory.provideEntitlement(purpleEntitlementProvider.get());
  }

  /**
   * Assigns the provider fields in dependency order: each create call captures the Provider
   * objects passed to it, so a field read before its own assignment would be handed null. Services
   * come later, since the DoubleCheck wrappers defer construction to the first get().
   */
  private void initialize(final Application applicationParam, final PushRegistrar pushConfigParam) {
    // InstanceFactory returns the given Application from get() unchanged; Context, Resources and
    // many services below hang off this provider.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    this.persistentSettingsProvider =
        DoubleCheck.provider(ProvidePersistentSettingsFactory.create(applicationProvider));
    this.sessionManagerProvider = DoubleCheck.provider(MetadataRegistryFactory.getInstance());
    this.sessionProvider = ProvideSessionProviderFactory.create(sessionManagerProvider);
    // App config needs persistent settings and the session source, which is why those two are
    // assigned first.
    this.appConfigProvider = DoubleCheck.provider(AppConfigFactory.create(
        applicationProvider, persistentSettingsProvider, sessionProvider));
    this.resourcesProvider = ResourcesFactory.create(applicationProvider);
    this.contextProvider = ContextFactory.create(applicationProvider);
    this.sharedPreferencesProvider = SharedPreferencesFactory.create(contextProvider);
    // The preference store is built from Resources and SharedPreferences, both unmemoized views of
    // the Application, and is then cached.
    this.preferenceStoreProvider = DoubleCheck.provider(
        ProvidePreferenceStoreFactory.create(resourcesProvider, sharedPreferencesProvider));
    this.settingsDeviceIdentifierProvider = DoubleCheck.provider(SettingsDeviceIdentifierFactory.create(
        applicationProvider, preferenceStoreProvider, sessionProvider));
    this.deviceIdentifierProvider = ProvideDeviceIdentifierFactory.create(settingsDeviceIdentifierProvider);
    // For example, the first requestParametersProvider.get() pulls app config, which in turn pulls
    // persistent settings and the session source, then the device identifier, which reads the
    // preference store; later calls return the cached builder.
    this.requestParametersProvider = DoubleCheck.provider(ProvideRequestParametersFactory.create(
        applicationProvider, appConfigProvider, deviceIdentifierProvider));
    this.connectivityManagerProvider = ConnectivityManagerFactory.create(contextProvider);
    this.connectivityMonitorProvider = DoubleCheck.provider(
        ProvideConnectivityMonitorFactory.create(connectivityManagerProvider, applicationProvider));
    this.requestParametersInterceptorProvider = DoubleCheck.provider(
        ProvideRequestParametersInterceptorFactory.create(requestParametersProvider));
    this.appInterceptorProvider = DoubleCheck.provider(ProvideAppInterceptorFactory.create(applicationProvider));
    // Sized for two individual providers and no collection providers; adding an interceptor to the
    // set needs another addProvider call here.
    SetFactory.Builder<Interceptor> interceptorSetBuilder = SetFactory.builder(2, 0);
    interceptorSetBuilder.addProvider(requestParametersInterceptorProvider);
    interceptorSetBuilder.addProvider(appInterceptorProvider);
    this.setOfInterceptorProvider = interceptorSetBuilder.build();
    // The logging interceptor stays out of the set and is passed to the client factory separately,
    // built from app config.
    this.httpLoggingInterceptorProvider =
        DoubleCheck.provider(ProvideHttpLoggingInterceptorFactory.create(appConfigProvider));
    this.okHttpClientProvider = DoubleCheck.provider(ProvideOkHttpClientFactory.create(
        appConfigProvider, setOfInterceptorProvider, httpLoggingInterceptorProvider));
    this.purpleResourceRepositoryProvider = DoubleCheck.provider(DefaultResourceStoreFactory.create(
        applicationProvider,
        preferenceStoreProvider,
        appConfigProvider,
        requestParametersProvider,
        connectivityMonitorProvider,
        okHttpClientProvider));
    this.resourceRepositoryProvider = DoubleCheck.provider(
        ProvideResourceRepositoryFactory.create(purpleResourceRepositoryProvider));
    this.appInfoProvider = DoubleCheck.provider(ProvideAppInfoFactory.create(appConfigProvider));
    this.actionUrlMapperProvider = DoubleCheck.provider(
        ProvideActionUrlMapperFactory.create(resourceRepositoryProvider, appInfoProvider));
    this.purpleActionUrlManagerProvider = DoubleCheck.provider(
        ProvideActionUrlManagerFactory.create(applicationProvider, actionUrlMapperProvider));
    // The builder's PushRegistrar enters the graph here, ahead of the push manager that captures
    // it.
    this.pushRegistrarProvider = InstanceFactory.create(pushConfigParam);
    this.baseUrlProvider = DoubleCheck.provider(ProvideBaseUrlFactory.create(appConfigProvider));
    // Retrofit takes the shared client and base URL; because both are memoized, every API created
    // from it uses one client.
    this.retrofitProvider = DoubleCheck.provider(
        ProvideRetrofitFactory.create(okHttpClientProvider, baseUrlProvider));
    this.serviceProvider = DoubleCheck.provider(ProvidePushRegistrationServiceFactory.create(retrofitProvider));
    this.purplePushManagerProvider = DoubleCheck.provider(ProvidePurplePushManagerFactory.create(
        pushRegistrarProvider, appConfigProvider, serviceProvider, preferenceStoreProvider, sessionProvider));
    this.pushManagerProvider = DoubleCheck.provider(ProvidePushManagerFactory.create(purplePushManagerProvider));
    // This unmemoized SettingsStore provider is assigned just before the consent factory that
    // reads it; provideDynamicConfig reaches the same factory without this field.
    this.settingsStoreProvider = ProvideSettingsStoreFactory.create(persistentSettingsProvider);
    this.cmpProvider = DoubleCheck.provider(
        ConsentManagementFactory.create(applicationProvider, settingsStoreProvider));
    this.consentManagementPlatformProvider =
        DoubleCheck.provider(ProvideConsentManagementPlatformFactory.create(cmpProvider));
    // The tracker needs push and consent, so it follows them; it must in turn precede the kiosk
    // tracker, bookmark manager, change stream and feedback manager that capture it.
    this.trackerProvider = DoubleCheck.provider(ProvideTrackingServiceFactory.create(
        applicationProvider,
        resourceRepositoryProvider,
        appConfigProvider,
        purpleActionUrlManagerProvider,
        deviceIdentifierProvider,
        pushManagerProvider,
        appInfoProvider,
        consentManagementPlatformProvider));
    this.moduleRegistryProvider = DoubleCheck.provider(
        ProvideModuleRegistryFactory.create(applicationProvider, appConfigProvider));
    this.catalogProvider = DoubleCheck.provider(
        ProvideCatalogManagerFactory.create(applicationProvider, appConfigProvider));
    this.contentManagerProvider = ProvideContentManagerFactory.create(applicationProvider);
    this.kioskTrackerProvider = DoubleCheck.provider(ProvideKioskTrackerFactory.create(trackerProvider));
    this.bookmarkPreferencesProvider =
        DoubleCheck.provider(ProvideBookmarkPreferencesFactory.create(applicationProvider));
    this.bookmarkStoreProvider =
        DoubleCheck.provider(ProvideBookmarkStoreFactory.create(bookmarkPreferencesProvider));
    this.serializerProvider = DoubleCheck.provider(ProvideSerializerFactory.create());
    this.purpleAppMenuManagerProvider = DoubleCheck.provider(PurpleAppMenuManagerFactory.create(
        applicationProvider,
        purpleResourceRepositoryProvider,
        purpleActionUrlManagerProvider,
        serializerProvider,
        appInfoProvider));
    this.menuProvider = DoubleCheck.provider(ProvideAppMenuPresenterFactory.create(purpleAppMenuManagerProvider));
    this.bookmarkDatabaseProvider = DoubleCheck.provider(ProvideBookmarkDatabaseFactory.create(applicationProvider));
    this.bookmarkRepositoryProvider = DoubleCheck.provider(ProvideBookmarkRepositoryFactory.create(
        applicationProvider, bookmarkDatabaseProvider, trackerProvider));
    this.bookmarkProvider = DoubleCheck.provider(ProvideBookmarkManagerFactory.create(bookmarkRepositoryProvider));
    this.contentCacheProvider = DoubleCheck.provider(ProvideContentCacheFactory.create());
    // The role manager captures menuProvider, which is why the menu chain is assigned above it.
    this.purpleEntitlementProvider = DoubleCheck.provider(
        UserRoleManagerFactory.create(preferenceStoreProvider, menuProvider));
    this.userRoleSourceProvider = ProvideUserRoleSourceFactory.create(purpleEntitlementProvider);
    this.appFeaturesProvider = ProvideAppFeaturesFactory.create(appConfigProvider);
    this.metadataRegistryProvider = DoubleCheck.provider(
        ChangeStreamFactory.create(applicationProvider, trackerProvider));
    this.metadataSourceProvider = ProvideMetadataSourceFactory.create(metadataRegistryProvider);
    this.purpleDynamicConfigManagerProvider = DoubleCheck.provider(PurpleDynamicConfigManagerFactory.create(
        applicationProvider, purpleResourceRepositoryProvider));
    this.dynamicConfigProvider = DoubleCheck.provider(
        ProvideDynamicConfigFactory.create(purpleDynamicConfigManagerProvider));
    this.analyticsProvider = DoubleCheck.provider(ProvideAnalyticsFactory.create(
        applicationProvider,
        consentManagementPlatformProvider,
        deviceIdentifierProvider,
        appFeaturesProvider,
        metadataSourceProvider));
    // KioskBase captures twenty-one providers, so it is assigned right after analytics, the last
    // of them; moving it earlier would hand it unassigned fields.
    this.kioskBaseProvider = DoubleCheck.provider(ProvideKioskBaseFactory.create(
        catalogProvider,
        contentManagerProvider,
        kioskTrackerProvider,
        pushManagerProvider,
        purpleActionUrlManagerProvider,
        bookmarkStoreProvider,
        settingsStoreProvider,
        menuProvider,
        bookmarkProvider,
        resourceRepositoryProvider,
        deviceIdentifierProvider,
        contentCacheProvider,
        sessionProvider,
        userRoleSourceProvider,
        appInfoProvider,
        connectivityMonitorProvider,
        appFeaturesProvider,
        metadataSourceProvider,
        dynamicConfigProvider,
        consentManagementPlatformProvider,
        analyticsProvider));
    this.appInitializationManagerProvider =
        DoubleCheck.provider(ProvideAppInitializationManagerFactory.create());
    // Reuses retrofitProvider, so the status API and push registration service share one Retrofit
    // and client.
    this.serviceProvider2 = DoubleCheck.provider(ProvideAppStatusApiFactory.create(retrofitProvider));
    this.statusManagerProvider = DoubleCheck.provider(ProvideAppStatusManagerFactory.create(
        applicationProvider,
        appConfigProvider,
        connectivityMonitorProvider,
        preferenceStoreProvider,
        serviceProvider2));
    this.feedbackEmailManagerProvider = DoubleCheck.provider(ProvideFeedbackEmailManagerFactory.create(
        applicationProvider,
        resourceRepositoryProvider,
        deviceIdentifierProvider,
        kioskBaseProvider,
        moduleRegistryProvider,
        trackerProvider,
        appInfoProvider));
    // The dispatcher captures kioskBase and the feedback manager, which itself captured kioskBase,
    // so both work with the single kiosk instance.
    this.actionUrlDispatcherProvider = DoubleCheck.provider(ActionUrlDispatcher_Factory.create(
        applicationProvider,
        kioskBaseProvider,
        purpleActionUrlManagerProvider,
        appConfigProvider,
        feedbackEmailManagerProvider));
    this.pushHandlerProvider =
        DoubleCheck.provider(ProvidePushNotificationHandlerFactory.create(applicationProvider));
    this.ratingManagerProvider = DoubleCheck.provider(
        ResourceHelperFactory.create(preferenceStoreProvider, appConfigProvider, metadataSourceProvider));
    this.androidInstallReferrerServiceProvider =
        DoubleCheck.provider(ApplicationFactory.create(applicationProvider));
    this.installReferrerServiceProvider = DoubleCheck.provider(
        ProvideInstallReferrerServiceFactory.create(androidInstallReferrerServiceProvider));
    this.statusCheckerProvider = DoubleCheck.provider(
        StatusProviderFactory.create(statusManagerProvider, purpleResourceRepositoryProvider));
    this.kioskPresenterProvider =
        DoubleCheck.provider(ProvideKioskDownloadControllerFactory.create(kioskBaseProvider));
    this.provideContentProvider =
        DoubleCheck.provider(ProvideKioskContentSourceFactory.create(kioskBaseProvider));
    // The last assignment; nothing above captures intentProvider, and only the menu-activity
    // injections read it.
    this.intentProvider = DoubleCheck.provider(
        ProvideIntentProviderFactory.create(applicationProvider, appConfigProvider));
  }

  /**
   * Gives the service the concrete PurplePushManager, not the PushManager view; the first call
   * builds the push manager and its Retrofit chain.
   */
  private FcmIntentService injectFcmIntentServiceMembers(FcmIntentService instance) {
    FcmIntentServiceInjector.injectPurplePushManager(instance, purplePushManagerProvider.get());
    return instance;
  }

  /**
   * Passes some dependencies as Providers, leaving construction to the application's own get()
   * calls, and others as instances, built here on first injection. For example,
   * kioskBaseProvider.get() builds the whole kiosk chain, and the dispatcher injected next
   * receives that same cached KioskBase.
   */
  private PurpleApplication injectPurpleApplication(PurpleApplication instance) {
    ApplicationMembersInjector.injectAppInitializationManager(instance, appInitializationManagerProvider.get());
    ApplicationMembersInjector.injectConfigProvider(instance, appConfigProvider);
    ApplicationMembersInjector.injectDeviceIdentifierProvider(instance, deviceIdentifierProvider);
    ApplicationMembersInjector.injectStatusManagerProvider(instance, statusManagerProvider);
    ApplicationMembersInjector.injectPurpleResourceRepositoryProvider(instance, purpleResourceRepositoryProvider);
    ApplicationMembersInjector.injectModuleRegistryProvider(instance, moduleRegistryProvider);
    ApplicationMembersInjector.injectContentCacheProvider(instance, contentCacheProvider);
    ApplicationMembersInjector.injectPushManagerProvider(instance, pushManagerProvider);
    ApplicationMembersInjector.injectMetadataSourceProvider(instance, metadataSourceProvider);
    ApplicationMembersInjector.injectTrackerProvider(instance, trackerProvider);
    ApplicationMembersInjector.injectKioskController(instance, kioskBaseProvider.get());
    ApplicationMembersInjector.injectActionUrlDispatcher(instance, actionUrlDispatcherProvider.get());
    ApplicationMembersInjector.injectPushHandler(instance, pushHandlerProvider.get());
    ApplicationMembersInjector.injectRatingManager(instance, ratingManagerProvider.get());
    ApplicationMembersInjector.injectDynamicConfigManager(instance, purpleDynamicConfigManagerProvider.get());
    ApplicationMembersInjector.injectAnalytics(instance, analyticsProvider.get());
    ApplicationMembersInjector.injectInstallReferrerService(instance, installReferrerServiceProvider.get());
    return instance;
  }

  /**
   * Calls the session factory's static method over the memoized MetadataRegistry on each call;
   * OnboardingFragment and the content presenter obtain their session source this way.
   */
  @Override
  public MetadataSource getSessionProvider() {
    return ProvideSessionProviderFactory.provideSessionStore(sessionManagerProvider.get());
  }

  /**
   * Returns the memoized KioskBase, building it and its dependencies on the first call.
   */
  @Override
  public KioskBase kioskBase() {
    return kioskBaseProvider.get();
  }

  /**
   * Returns a new builder each time; every ActivityComponentImpl it builds has its own view-model
   * providers but reads the outer component's memoized services.
   */
  @Override
  public ActivityComponent.ActivityComponentBuilder getActivityBuilder() {
    return new ActivityComponentBuilder();
  }

  @Override
  public void injectFcmIntentService(FcmIntentService service) {
    injectFcmIntentServiceMembers(service);
  }

  /**
   * Fills the fields and hands back the same object it was given.
   */
  @Override
  public PurpleApplication injectApplication(PurpleApplication application) {
    injectPurpleApplication(application);
    return application;
  }

  /**
   * Non-static inner class, so its injectors read the enclosing component's provider fields
   * directly; memoized objects there are the same across all activities.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    /**
     * These four view-model providers are not memoized: each get() calls its factory again over
     * the outer component's shared providers.
     */
    private Provider<IssueCleanupViewModel> issueCleanupViewModelProvider;

    private Provider<StorageUsageViewModel> storageUsageViewModelProvider;

    private Provider<AppMenuViewModel> appMenuViewModelProvider;

    private Provider<OnboardingViewModel> onboardingViewModelProvider;

    private ActivityComponentImpl(Activity activityParam) {
      initialize(activityParam);
    }

    /**
     * Returns a new kiosk subcomponent builder on each call; that builder needs no input before
     * build.
     */
    @Override
    public PurpleKioskSubcomponent.Builder getSettingsComponentBuilder() {
      return new KioskComponentBuilder();
    }

    /**
     * Returns a new presenter subcomponent builder; presenterModule must be called before build.
     */
    @Override
    public PurplePresenterSubcomponent.Builder getFragmentComponentBuilder() {
      return new PresenterComponentBuilder();
    }

    /**
     * Each public inject method here delegates to a private helper and discards the instance it
     * returns.
     */
    @Override
    public void injectSettingsAction(DeleteContentDialogFragment fragment) {
      injectDeleteContentDialogFragment(fragment);
    }

    @Override
    public void injectSettingsCategory(DeleteContentProgressDialogFragment fragment) {
      injectDeleteContentProgressDialogFragment(fragment);
    }

    @Override
    public void injectSettingsFragment(MoveContentDialogFragment fragment) {
      injectMoveContentDialogFragment(fragment);
    }

    @Override
    public void injectSettingsPreference(MoveContentProgressDialogFragment fragment) {
      injectMoveContentProgressDialogFragment(fragment);
    }

    @Override
    public void injectSplashActivity(SplashActivity activity) {
      injectSplashActivityMembers(activity);
    }

    @Override
    public void injectSettingsActivity(SettingsActivity activity) {
      injectSettingsActivityMembers(activity);
    }

    @Override
    public void injectSettingsPane(StorageSettingsFragment fragment) {
      injectStorageSettingsFragment(fragment);
    }

    @Override
    public void injectTrackingPreference(TrackingPreference preference) {
      injectTrackingPreferenceMembers(preference);
    }

    @Override
    public void injectDeleteContentPreference(DeleteContentPreference preference) {
      injectDeleteContentPreferenceMembers(preference);
    }

    @Override
    public void injectMoveContentPreference(MoveContentPreference preference) {
      injectMoveContentPreferenceMembers(preference);
    }

    @Override
    public void injectIssueCleanupIssueCountPreference(IssueCleanupIssueCountPreference preference) {
      injectIssueCleanupIssueCountPreferenceMembers(preference);
    }

    @Override
    public void injectIssueCleanupPreference(IssueCleanupPreference preference) {
      injectIssueCleanupPreferenceMembers(preference);
    }

    @Override
    public void injectStoragePreference(StoragePreference preference) {
      injectStoragePreferenceMembers(preference);
    }

    @Override
    public void injectRoutingActivity(RoutingActivity activity) {
      injectRoutingActivityMembers(activity);
    }

    @Override
    public void injectConsentDialog(PrivacyManagerDialogFragment fragment) {
      injectConsentManagementPlatformFragment(fragment);
    }

    @Override
    public void injectSplashFragment(UpdateRequiredDialog dialog) {
      injectUpdateRequiredDialog(dialog);
    }

    @Override
    public void injectLegacyHolder(OnboardingFragment onboardingFragment) {
      injectOnboardingFragment(onboardingFragment);
    }

    @Override
    public void injectWebFragment(WebFragment webFragment) {
      injectWebFragmentMembers(webFragment);
    }

    @Override
    public void injectAppInfoActivity(AppInfoActivity activity) {
      injectAppInfoActivityMembers(activity);
    }

    @Override
    public void injectInAppBrowserActivity(InAppBrowserActivity inAppBrowserActivity) {
      injectInAppBrowserActivityMembers(inAppBrowserActivity);
    }

    @Override
    public void injectAppMenuFragment(AppMenuFragment fragment) {
      injectAppMenuFragmentMembers(fragment);
    }

    /**
     * Builds the four view-model providers from outer providers; the enclosing constructor has
     * assigned those fields before any activity component can exist, so none is null here.
     */
    private void initialize(final Activity activityParam) {
      this.issueCleanupViewModelProvider = IssueCleanupViewModel_Factory.create(
          kioskPresenterProvider, contentManagerProvider, provideContentProvider);
      this.storageUsageViewModelProvider = StorageUsageViewModel_Factory.create(
          contentManagerProvider, provideContentProvider);
      this.appMenuViewModelProvider =
          AppMenuViewModel_Factory.create(menuProvider);
      this.onboardingViewModelProvider = OnboardingViewModel_Factory.create(
          preferenceStoreProvider, appFeaturesProvider, dynamicConfigProvider);
    }

    /**
     * Gets a new ViewModelFactory on each injection, built over this activity component's four
     * view-model providers.
     */
    private DeleteContentDialogFragment injectDeleteContentDialogFragment(
        DeleteContentDialogFragment instance) {
      PurpleFragment_MembersInjector.injectViewModelFactory(instance, createViewModelFactory());
      return instance;
    }

    /**
     * Both the base-fragment injector and the fragment's own injector receive a ViewModelFactory,
     * and each call creates a separate one over the same four providers.
     */
    private DeleteContentProgressDialogFragment injectDeleteContentProgressDialogFragment(
        DeleteContentProgressDialogFragment instance) {
      PurpleFragment_MembersInjector.injectViewModelFactory(instance, createViewModelFactory());
      DeleteContentProgressDialogFragment_MembersInjector.injectViewModelFactory(instance, createViewModelFactory());
      return instance;
    }

    private MoveContentDialogFragment injectMoveContentDialogFragment(
        MoveContentDialogFragment instance) {
      PurpleFragment_MembersInjector.injectViewModelFactory(instance, createViewModelFactory());
      return instance;
    }

    /**
     * Same pattern as the delete progress dialog: two separate ViewModelFactory objects, one per
     * injector.
     */
    private MoveContentProgressDialogFragment injectMoveContentProgressDialogFragment(
        MoveContentProgressDialogFragment instance) {
      PurpleFragment_MembersInjector.injectViewModelFactory(instance, createViewModelFactory());
      MoveContentProgressDialogFragment_MembersInjector.injectViewModelFactory(instance, createViewModelFactory());
      return instance;
    }

    /**
     * Base-activity members go in first, then splash members; the same memoized AppStatusChecker
     * is passed to both injectStatusManager and injectStatusChecker, and the push registrar comes
     * straight from pushConfig.
     */
    private SplashActivity injectSplashActivityMembers(SplashActivity instance) {
      PurpleBaseActivity2_MembersInjector.injectStatus(instance, statusManagerProvider.get());
      PurpleBaseActivity2_MembersInjector.injectActionUrlManager(instance, purpleActionUrlManagerProvider.get());
      PurpleBaseActivity2_MembersInjector.injectConfig(instance, appConfigProvider.get());
      PurpleBaseActivity2_MembersInjector.injectTracking(instance, trackerProvider.get());
      PurpleBaseActivity2_MembersInjector.injectPreferences(instance, purpleResourceRepositoryProvider.get());
      PurpleBaseActivity2_MembersInjector.injectKiosk(instance, kioskBaseProvider.get());
      PurpleBaseActivity2_MembersInjector.injectStatusManager(instance, statusCheckerProvider.get());
      SplashActivity_MembersInjector.injectAppInitializationManager(instance, appInitializationManagerProvider.get());
      SplashActivity_MembersInjector.injectStatusChecker(instance, statusCheckerProvider.get());
      SplashActivity_MembersInjector.injectConsent(instance, consentManagementPlatformProvider.get());
      SplashActivity_MembersInjector.injectInstallReferrerService(instance, installReferrerServiceProvider.get());
      SplashActivity_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
      SplashActivity_MembersInjector.injectPush(instance, pushConfig);
      return instance;
    }

    /**
     * Receives only the seven base-activity members that the other activity injectors here also
     * set.
     */
    private SettingsActivity injectSettingsActivityMembers(SettingsActivity instance) {
      PurpleBaseActivity2_MembersInjector.injectStatus(instance, statusManagerProvider.get());
      PurpleBaseActivity2_MembersInjector.injectActionUrlManager(instance, purpleActionUrlManagerProvider.get());
      PurpleBaseActivity2_MembersInjector.injectConfig(instance, appConfigProvider.get());
      PurpleBaseActivity2_MembersInjector.injectTracking(instance, trackerProvider.get());
      PurpleBaseActivity2_MembersInjector.injectPreferences(instance, purpleResourceRepositoryProvider.get());
      PurpleBaseActivity2_MembersInjector.injectKiosk(instance, kioskBaseProvider.get());
      PurpleBaseActivity2_MembersInjector.injectStatusManager(instance, statusCheckerProvider.get());
      return instance;
    }

    /**
     * The content manager comes from a new provideContent call, while consent is the
     * ConsentManagementPlatformFactory object rather than the derived platform.
     */
    private StorageSettingsFragment injectStorageSettingsFragment(StorageSettingsFragment instance) {
      StorageSettingsFragment_MembersInjector.injectContentManager(instance, provideContent());
      StorageSettingsFragment_MembersInjector.injectTracker(instance, trackerProvider.get());
      StorageSettingsFragment_MembersInjector.injectConsentManager(instance, cmpProvider.get());
      StorageSettingsFragment_MembersInjector.injectConfig(instance, appConfigProvider.get());
      StorageSettingsFragment_MembersInjector.injectKiosk(instance, kioskBaseProvider.get());
      return instance;
    }

    /**
     * The SettingsDataStore is created anew per injection around a newly requested SettingsStore.
     */
    private TrackingPreference injectTrackingPreferenceMembers(TrackingPreference instance) {
      TrackingPreference_MembersInjector.injectSettingsDataStore(instance, createSettingsViewModelFactory());
      TrackingPreference_MembersInjector.injectTracker(instance, trackerProvider.get());
      return instance;
    }

    /**
     * Content manager via provideContent, paired with the memoized KioskContentSource derived from
     * kiosk base.
     */
    private DeleteContentPreference injectDeleteContentPreferenceMembers(DeleteContentPreference instance) {
      DeleteContentPreference_MembersInjector.injectContentManager(instance, provideContent());
      DeleteContentPreference_MembersInjector.injectKioskContentSource(instance, provideContentProvider.get());
      return instance;
    }

    private MoveContentPreference injectMoveContentPreferenceMembers(MoveContentPreference instance) {
      MoveContentPreference_MembersInjector.injectContentManager(instance, provideContent());
      MoveContentPreference_MembersInjector.injectKioskContentSource(instance, provideContentProvider.get());
      return instance;
    }

    private IssueCleanupIssueCountPreference injectIssueCleanupIssueCountPreferenceMembers(
        IssueCleanupIssueCountPreference instance) {
      IssueCleanupIssueCountPreference_MembersInjector.injectSettingsDataStore(instance, createSettingsViewModelFactory());
      IssueCleanupIssueCountPreference_MembersInjector.injectKiosk(instance, kioskBaseProvider.get());
      return instance;
    }

    private IssueCleanupPreference injectIssueCleanupPreferenceMembers(IssueCleanupPreference instance) {
      IssueCleanupPreference_MembersInjector.injectSettingsDataStore(instance, createSettingsViewModelFactory());
      IssueCleanupPreference_MembersInjector.injectKiosk(instance, kioskBaseProvider.get());
      return instance;
    }

    /**
     * Calls provideDynamicConfig twice, once directly and once inside
     * createSettingsViewModelFactory, so the preference holds two SettingsStore results built over
     * the same PersistentSettings.
     */
    private StoragePreference injectStoragePreferenceMembers(StoragePreference instance) {
      StoragePreference_MembersInjector.injectSettingsStore(instance, provideDynamicConfig());
      StoragePreference_MembersInjector.injectSettingsDataStore(instance, createSettingsViewModelFactory());
      StoragePreference_MembersInjector.injectContentManager(instance, provideContent());
      StoragePreference_MembersInjector.injectKioskContentSource(instance, provideContentProvider.get());
      return instance;
    }

    /**
     * Gets the tracker, kiosk base and the builder's PushRegistrar; no base-activity members are
     * injected here.
     */
    private RoutingActivity injectRoutingActivityMembers(RoutingActivity instance) {
      RoutingActivity_MembersInjector.injectTracker(instance, trackerProvider.get());
      RoutingActivity_MembersInjector.injectKiosk(instance, kioskBaseProvider.get());
      RoutingActivity_MembersInjector.injectPush(instance, pushConfig);
      return instance;
    }

    /**
     * View-model factory first, then the memoized consent platform derived from cmpProvider.
     */
    private PrivacyManagerDialogFragment injectConsentManagementPlatformFragment(
        PrivacyManagerDialogFragment instance) {
      PurpleFragment_MembersInjector.injectViewModelFactory(instance, createViewModelFactory());
      ConsentManagementInjector.injectConsentPlatform(instance, consentManagementPlatformProvider.get());
      return instance;
    }

    /**
     * Receives the status manager itself, not the AppStatusChecker that base activities get.
     */
    private UpdateRequiredDialog injectUpdateRequiredDialog(UpdateRequiredDialog instance) {
      PurpleFragment_MembersInjector.injectViewModelFactory(instance, createViewModelFactory());
      UpdateRequiredDialog_MembersInjector.injectStatusManager(instance, statusManagerProvider.get());
      UpdateRequiredDialog_MembersInjector.injectConfig(instance, appConfigProvider.get());
      return instance;
    }

    /**
     * Tracking-fragment members precede onboarding members; the session source comes from
     * getSessionProvider, so it is computed per injection over the shared registry.
     */
    private OnboardingFragment injectOnboardingFragment(OnboardingFragment instance) {
      TrackingFragment_MembersInjector.injectTrackingManager(instance, trackerProvider.get());
      TrackingFragment_MembersInjector.injectViewModelFactory(instance, createViewModelFactory());
      OnboardingFragment_MembersInjector.injectKiosk(instance, kioskBaseProvider.get());
      OnboardingFragment_MembersInjector.injectActionUrlManager(instance, purpleActionUrlManagerProvider.get());
      OnboardingFragment_MembersInjector.injectSessionProvider(instance, getSessionProvider());
      return instance;
    }

    /**
     * Besides the tracking-fragment members, gets the shared connectivity monitor and menu
     * presenter.
     */
    private WebFragment injectWebFragmentMembers(WebFragment instance) {
      TrackingFragment_MembersInjector.injectTrackingManager(instance, trackerProvider.get());
      TrackingFragment_MembersInjector.injectViewModelFactory(instance, createViewModelFactory());
      WebFragment_MembersInjector.injectKiosk(instance, kioskBaseProvider.get());
      WebFragment_MembersInjector.injectConnectivity(instance, connectivityMonitorProvider.get());
      WebFragment_MembersInjector.injectMenu(instance, menuProvider.get());
      return instance;
    }

    /**
     * Adds the memoized module registry after the seven base-activity members.
     */
    private AppInfoActivity injectAppInfoActivityMembers(AppInfoActivity instance) {
      PurpleBaseActivity2_MembersInjector.injectStatus(instance, statusManagerProvider.get());
      PurpleBaseActivity2_MembersInjector.injectActionUrlManager(instance, purpleActionUrlManagerProvider.get());
      PurpleBaseActivity2_MembersInjector.injectConfig(instance, appConfigProvider.get());
      PurpleBaseActivity2_MembersInjector.injectTracking(instance, trackerProvider.get());
      PurpleBaseActivity2_MembersInjector.injectPreferences(instance, purpleResourceRepositoryProvider.get());
      PurpleBaseActivity2_MembersInjector.injectKiosk(instance, kioskBaseProvider.get());
      PurpleBaseActivity2_MembersInjector.injectStatusManager(instance, statusCheckerProvider.get());
      AppInfoActivity_MembersInjector.injectModuleRegistry(instance, moduleRegistryProvider.get());
      return instance;
    }

    /**
     * Adds the shared DelegatingMessageListener after the base-activity members.
     */
    private InAppBrowserActivity injectInAppBrowserActivityMembers(InAppBrowserActivity instance) {
      PurpleBaseActivity2_MembersInjector.injectStatus(instance, statusManagerProvider.get());
      PurpleBaseActivity2_MembersInjector.injectActionUrlManager(instance, purpleActionUrlManagerProvider.get());
      PurpleBaseActivity2_MembersInjector.injectConfig(instance, appConfigProvider.get());
      PurpleBaseActivity2_MembersInjector.injectTracking(instance, trackerProvider.get());
      PurpleBaseActivity2_MembersInjector.injectPreferences(instance, purpleResourceRepositoryProvider.get());
      PurpleBaseActivity2_MembersInjector.injectKiosk(instance, kioskBaseProvider.get());
      PurpleBaseActivity2_MembersInjector.injectStatusManager(instance, statusCheckerProvider.get());
      InAppBrowserActivity_MembersInjector.injectContentCache(instance, contentCacheProvider.get());
      return instance;
    }

    /**
     * Gets the menu presenter, the concrete resource store and the action URL manager after the
     * tracking-fragment members.
     */
    private AppMenuFragment injectAppMenuFragmentMembers(AppMenuFragment instance) {
      TrackingFragment_MembersInjector.injectTrackingManager(instance, trackerProvider.get());
      TrackingFragment_MembersInjector.injectViewModelFactory(instance, createViewModelFactory());
      AppMenuFragment_MembersInjector.injectMenu(instance, menuProvider.get());
      AppMenuFragment_MembersInjector.injectPurpleResourceRepository(instance, purpleResourceRepositoryProvider.get());
      AppMenuFragment_MembersInjector.injectActionUrlManager(instance, purpleActionUrlManagerProvider.get());
      return instance;
    }

    /**
     * Maps each ViewModel class to its provider, e.g. OnboardingViewModel.class to a provider
     * whose factory reads preference store, app features and dynamic config. The raw casts are
     * needed because a Provider of a subclass is not a Provider<ViewModel> under Java generics;
     * each provider yields a ViewModel subclass. ImmutableMap.of throws on duplicate keys.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapViewModelClasses() {
      return ImmutableMap.<Class<? extends ViewModel>, Provider<ViewModel>>of(
          IssueCleanupViewModel.class, (Provider) issueCleanupViewModelProvider,
          StorageUsageViewModel.class, (Provider) storageUsageViewModelProvider,
          AppMenuViewModel.class, (Provider) appMenuViewModelProvider,
          OnboardingViewModel.class, (Provider) onboardingViewModelProvider);
    }

    /**
     * Builds a new map and a new factory on every call, so no two injected objects share a
     * ViewModelFactory instance.
     */
    private ViewModelFactory createViewModelFactory() {
      return new ViewModelFactory(mapViewModelClasses());
    }

    /**
     * Wraps a new SettingsStore from provideDynamicConfig in a new SettingsDataStore on each call.
     */
    private SettingsDataStore createSettingsViewModelFactory() {
      return new SettingsDataStore(provideDynamicConfig());
    }

    /**
     * Holds the PresenterFactory given to its builder; every content presenter and tracking
     * listener it produces is made through that object.
     */
    private final class PresenterComponentImpl implements PurplePresenterSubcomponent {
      private final PresenterFactory presenterFactory;

      /**
       * Injection runs in three layers, base activity, menu activity, then presenter activity; a
       * new ContentPresenter is built on each call, since providePresenter caches nothing.
       */
      private PurplePresenterActivity injectActivity(PurplePresenterActivity instance) {
        PurpleBaseActivity2_MembersInjector.injectStatus(instance, statusManagerProvider.get());
        PurpleBaseActivity2_MembersInjector.injectActionUrlManager(instance, purpleActionUrlManagerProvider.get());
        PurpleBaseActivity2_MembersInjector.injectConfig(instance, appConfigProvider.get());
        PurpleBaseActivity2_MembersInjector.injectTracking(instance, trackerProvider.get());
        PurpleBaseActivity2_MembersInjector.injectPreferences(instance, purpleResourceRepositoryProvider.get());
        PurpleBaseActivity2_MembersInjector.injectKiosk(instance, kioskBaseProvider.get());
        PurpleBaseActivity2_MembersInjector.injectStatusManager(instance, statusCheckerProvider.get());
        MenuActivity_MembersInjector.injectMenu(instance, menuProvider.get());
        MenuActivity_MembersInjector.injectRatingManager(instance, ratingManagerProvider.get());
        MenuActivity_MembersInjector.injectIntentProvider(instance, intentProvider.get());
        MenuActivity_MembersInjector.injectCmp(instance, cmpProvider.get());
        PurplePresenterActivity_MembersInjector.injectContentPresenter(instance, providePresenter());
        PurplePresenterActivity_MembersInjector.injectModuleRegistry(instance, moduleRegistryProvider.get());
        PurplePresenterActivity_MembersInjector.injectContentCache(instance, contentCacheProvider.get());
        return instance;
      }

      /**
       * Gathers thirteen arguments: the PresenterFactory, memoized services from the outer
       * component, and per-call results of provideFeedPresenter, provideEntitlement and
       * getSessionProvider.
       */
      private ContentPresenter providePresenter() {
        return PresenterFactory_ProvideContentPresenterFactory.provideContentPresenter(
            presenterFactory,
            menuProvider.get(),
            purpleActionUrlManagerProvider.get(),
            appConfigProvider.get(),
            persistentSettingsProvider.get(),
            provideFeedPresenter(),
            bookmarkStoreProvider.get(),
            bookmarkRepositoryProvider.get(),
            moduleRegistryProvider.get(),
            provideEntitlement(),
            kioskBaseProvider.get(),
            getSessionProvider(),
            analyticsProvider.get());
      }

      /**
       * Builds a TrackingListener through the PresenterFactory with the shared tracker;
       * providePresenter calls it once per presenter.
       */
      private TrackingListener provideFeedPresenter() {
        return PresenterFactory_ProvideTrackingListenerFactory.provideTrackingListener(
            presenterFactory, trackerProvider.get());
      }

      @Override
      public void inject(PurplePresenterActivity activity) {
        injectActivity(activity);
      }

      private PresenterComponentImpl(PresenterFactory presenterFactoryParam) {
        this.presenterFactory = presenterFactoryParam;
      }
    }

    /**
     * build throws IllegalStateException until presenterModule has supplied a PresenterFactory;
     * presenterModule itself throws NullPointerException on null.
     */
    private final class PresenterComponentBuilder implements PurplePresenterSubcomponent.Builder {
      private PresenterFactory presenterFactory;

      @Override
      public PurplePresenterSubcomponent build() {
        Preconditions.checkBuilderRequirement(presenterFactory, PresenterFactory.class);
        return new PresenterComponentImpl(presenterFactory);
      }

      @Override
      public PresenterComponentBuilder presenterModule(PresenterFactory presenterFactory) {
        this.presenterFactory = Preconditions.checkNotNull(presenterFactory);
        return this;
      }
    }

    /**
     * Holds no state: its activity injection repeats the base- and menu-activity members and adds
     * the shared DelegatingMessageListener.
     */
    private final class KioskComponentImpl implements PurpleKioskSubcomponent {
      private PurpleKioskActivity injectActivity(PurpleKioskActivity instance) {
        PurpleBaseActivity2_MembersInjector.injectStatus(instance, statusManagerProvider.get());
        PurpleBaseActivity2_MembersInjector.injectActionUrlManager(instance, purpleActionUrlManagerProvider.get());
        PurpleBaseActivity2_MembersInjector.injectConfig(instance, appConfigProvider.get());
        PurpleBaseActivity2_MembersInjector.injectTracking(instance, trackerProvider.get());
        PurpleBaseActivity2_MembersInjector.injectPreferences(instance, purpleResourceRepositoryProvider.get());
        PurpleBaseActivity2_MembersInjector.injectKiosk(instance, kioskBaseProvider.get());
        PurpleBaseActivity2_MembersInjector.injectStatusManager(instance, statusCheckerProvider.get());
        MenuActivity_MembersInjector.injectMenu(instance, menuProvider.get());
        MenuActivity_MembersInjector.injectRatingManager(instance, ratingManagerProvider.get());
        MenuActivity_MembersInjector.injectIntentProvider(instance, intentProvider.get());
        MenuActivity_MembersInjector.injectCmp(instance, cmpProvider.get());
        KioskActivity_MembersInjector.injectContentCache(instance, contentCacheProvider.get());
        return instance;
      }

      @Override
      public void inject(PurpleKioskActivity activity) {
        injectActivity(activity);
      }
    }

    /**
     * build needs no prior call, because the kiosk subcomponent takes no module.
     */
    private final class KioskComponentBuilder implements PurpleKioskSubcomponent.Builder {
      @Override
      public PurpleKioskSubcomponent build() {
        return new KioskComponentImpl();
      }

      @Override
      @Deprecated
      public KioskComponentBuilder catalogModule(KioskActivityHelper catalogModule) {
        Preconditions.checkNotNull(catalogModule);
        return this;
      }
    }
  }

  /**
   * Requires an Activity before build, which hands it to the new component's constructor.
   */
  private final class ActivityComponentBuilder implements ActivityComponent.ActivityComponentBuilder {
    private Activity activity;

    @Override
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(activity);
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }
  }

  /**
   * Static, so it holds no reference to a component; each setter overwrites its field and returns
   * this for chaining.
   */
  private static final class ApplicationComponentBuilder implements AppComponent.AppComponentBuilder {
    private Application application;

    private PushRegistrar pushRegistrar;

    @Override
    public AppComponent build() {
      // Both requirements are checked before construction, so a missing application or push
      // registrar fails here with IllegalStateException rather than later inside a factory.
      Preconditions.checkBuilderRequirement(application, Application.class);
      Preconditions.checkBuilderRequirement(pushRegistrar, PushRegistrar.class);
      return new ApplicationComponent(application, pushRegistrar);
    }

    @Override
    public ApplicationComponentBuilder application(Application application) {
      // Null is rejected at once with NullPointerException, so build never sees a null it did not
      // reject.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public ApplicationComponentBuilder pushModule(PushRegistrar pushRegistrar) {
      this.pushRegistrar = Preconditions.checkNotNull(pushRegistrar);
      return this;
    }
  }
}
