/*
 * Static factory methods that build and wire the app's shared objects: the HTTP stack (logging
 * interceptor, OkHttp client, base URL, Retrofit and the service interfaces it generates), the
 * Room bookmark database with its migrations, SharedPreferences-backed stores, tracking, push and
 * the kiosk module. Each method takes its dependencies as parameters and builds nothing else, so
 * the caller must resolve them first; for example provideRetrofit needs the results of
 * provideOkHttpClient and provideHttpUrl, which in turn need AppConfig2. The many bind methods
 * only return their argument, exposing a concrete class under an interface type. AppConfig2's
 * release mode is the shared switch that picks the HTTP log level, whether an event listener is
 * installed and which FileErrorSource is used. Parameters typed Provider<...> are handed over
 * unresolved, so their objects are fetched only when the receiver calls get().
 */
package com.raltalor.purple.android;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import androidx.room.RoomDatabase;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.actionurls.ActionUrlManagerImpl;
import com.raltalor.purple.android.actionurls.ActionUrlMapper;
import com.raltalor.purple.android.plugin.Analytics;
import com.raltalor.purple.android.plugin.PluginLoader;
import com.raltalor.purple.android.bookmarks.BookmarkDatabase;
import com.raltalor.purple.android.bookmarks.BookmarkRepository;
import com.raltalor.purple.android.bookmarks.BookmarkStore;
import com.raltalor.purple.android.bookmarks.PurpleBookmarkManager;
import com.raltalor.purple.android.bookmarks.SharedPrefsBookmarkStore;
import com.raltalor.purple.android.bookmarks.migrations.AddBookmarkColumnsMigration;
import com.raltalor.purple.android.bookmarks.migrations.AddCustomDataColumnMigration;
import com.raltalor.purple.android.bookmarks.migrations.AddPageLabelMigration;
import com.raltalor.purple.android.bookmarks.migrations.AddSharingColumnsMigration;
import com.raltalor.purple.android.bookmarks.migrations.BookmarkSchemaMigration1;
import com.raltalor.purple.android.bookmarks.migrations.BookmarkSchemaMigration2;
import com.raltalor.purple.android.bookmarks.migrations.BookmarkSchemaMigration3;
import com.raltalor.purple.android.bookmarks.migrations.BookmarkStateMigration;
import com.raltalor.purple.android.bookmarks.migrations.BookmarksTableInfoMigration;
import com.raltalor.purple.android.bookmarks.migrations.EncodeContentIdMigration;
import com.raltalor.purple.android.bookmarks.migrations.PresenterNameMigration;
import com.raltalor.purple.android.bookmarks.migrations.RebuildBookmarksAndStatesMigration;
import com.raltalor.purple.android.bookmarks.migrations.RecreateBookmarksMigration;
import com.raltalor.purple.android.catalog.ShareIntentFactory;
import com.raltalor.purple.android.catalog.KioskModuleLoader;
import com.raltalor.purple.android.catalog.KioskModuleProvider;
import com.raltalor.purple.android.catalog.TrackingAdapter;
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory;
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl;
import com.raltalor.purple.android.commons.network.TaggedSocketFactory;
import com.raltalor.purple.android.commons.network.UrlQueryBuilder;
import com.raltalor.purple.android.commons.network.UserAgentInterceptor;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.config.AppInfo;
import com.raltalor.purple.android.config.PurpleDynamicConfigManager;
import com.raltalor.purple.android.config.ReleaseMode;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.config.StringResolver;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.DefaultDelegatingMessageListener;
import com.raltalor.purple.android.content.DelegatingMessageListener;
import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.content.manager.AndroidContentManager;
import com.raltalor.purple.android.resourceids.StringIds;
import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.core.SettingsDeviceIdentifier;
import com.raltalor.purple.android.startup.AppInitializationManager;
import com.raltalor.purple.android.entitlement.UserRoleManager;
import com.raltalor.purple.android.entitlement.UserRoleSource;
import com.raltalor.purple.android.files.FileErrorSource;
import com.raltalor.purple.android.feedback.FeedbackEmailManager;
import com.raltalor.purple.android.intent.IntentProvider;
import com.raltalor.purple.android.http.DefaultParamsInterceptor;
import com.raltalor.purple.android.kiosk.AnalyticsTracker;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.kiosk.KioskDownloadController;
import com.raltalor.purple.android.di.tracking.AppLifecycleTracker;
import com.raltalor.purple.android.di.tracking.ChangeStream;
import com.raltalor.purple.android.listeners.ModuleRegistry;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.menu.PurpleAppMenuManager;
import com.raltalor.purple.android.metadata.MetadataRegistry;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.push.PurplePushManager;
import com.raltalor.purple.android.push.PushManager;
import com.raltalor.purple.android.push.PushNotificationHandler;
import com.raltalor.purple.android.push.PushRegistrar;
import com.raltalor.purple.android.push.PushRegistrationService;
import com.raltalor.purple.android.di.app.AndroidInstallReferrerService;
import com.raltalor.purple.android.di.app.InstallReferrerService;
import com.raltalor.purple.android.resources.DefaultResourceStore;
import com.raltalor.purple.android.resources.ResourceStore;
import com.raltalor.purple.android.settings.PersistentSettings;
import com.raltalor.purple.android.status.AppStatusApi;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.preferences.PreferenceStore;
import com.raltalor.purple.android.preferences.SharedPreferenceStore;
import com.raltalor.purple.android.tracking.TrackingService;
import com.raltalor.purple.android.tracking.TrackingServiceImpl;
import com.raltalor.purple.android.ui2.PurpleKioskActivity;
import com.raltalor.purple.android.ui.content.PresenterRegistry;
import com.raltalor.purple.android.ui.error.ErrorBacklog;
import com.raltalor.purple.android.ui.error.NoopErrorHandler;

import java.util.Iterator;
import java.util.Set;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.logging.LoggingEventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import javax.inject.Provider;

import androidx.room.Room;

/**
 * Abstract and holding only static methods, so it is never instantiated; callers use the methods
 * directly.
 */
public abstract class AppModule
{
  /**
   * Returns null without wiring anything when the module provider yields no kiosk module, so
   * callers that take the result must cope with null. Every dependency is passed as a Provider, so
   * the kiosk resolves each one only when it first calls get(). Each setter is paired with the
   * provider whose type its parameter takes; when adding a dependency, add both a parameter and a
   * matching setter call before onResume.
   */
  public static KioskBase provideKioskPresenter(KioskModuleProvider paramKioskModuleProvider, Provider<ContentManager> paramContentManagerProvider, Provider<AnalyticsTracker> paramAnalyticsTrackerProvider, Provider<PushManager> paramPushManagerProvider, Provider<ActionUrlManager> paramActionUrlManagerProvider, Provider<BookmarkStore> paramBookmarkStoreProvider, Provider<SettingsStore> paramSettingsStoreProvider, Provider<AppMenuPresenter> paramAppMenuPresenterProvider, Provider<BookmarkRepository> paramBookmarkRepositoryProvider, Provider<ResourceStore> paramResourceStoreProvider, Provider<DeviceIdentifier> paramDeviceIdentifierProvider, Provider<DelegatingMessageListener> paramMessageListenerProvider, Provider<MetadataSource> paramMetadataSourceProvider, Provider<UserRoleSource> paramUserRoleSourceProvider, Provider<FileErrorSource> paramFileErrorSourceProvider, Provider<ConnectivityMonitor> paramConnectivityMonitorProvider, Provider<AppInfo> paramAppInfoProvider, Provider<ChangeStream> paramChangeStreamProvider, Provider<StringResolver> paramStringResolverProvider, Provider<ConsentManagementPlatform> paramConsentProvider, Provider<Analytics> paramAnalyticsProvider)
  {
    KioskBase localKioskBase = paramKioskModuleProvider.getKioskModule();
    if (localKioskBase != null)
    {
      localKioskBase.setActivityClass(PurpleKioskActivity.class);
      localKioskBase.setContentManagerProvider(paramContentManagerProvider);
      localKioskBase.setKioskStateProvider(paramAnalyticsTrackerProvider);
      localKioskBase.setBookmarkStoreProvider(paramBookmarkStoreProvider);
      localKioskBase.setActionUrlManagerProvider(paramActionUrlManagerProvider);
      localKioskBase.setPushManagerProvider(paramPushManagerProvider);
      localKioskBase.setConfigManagerProvider(paramSettingsStoreProvider);
      localKioskBase.setMenuManagerProvider(paramAppMenuPresenterProvider);
      localKioskBase.setBookmarkHandlerProvider(paramBookmarkRepositoryProvider);
      localKioskBase.setContentSourceProvider(paramResourceStoreProvider);
      localKioskBase.setSessionProvider(paramDeviceIdentifierProvider);
      localKioskBase.setContentStoreProvider(paramMessageListenerProvider);
      localKioskBase.setEntitlementProvider(paramUserRoleSourceProvider);
      localKioskBase.setNavigatorProvider(paramMetadataSourceProvider);
      localKioskBase.setNetworkProvider(paramFileErrorSourceProvider);
      localKioskBase.setConnectivityProvider(paramConnectivityMonitorProvider);
      localKioskBase.setConfigProvider(paramAppInfoProvider);
      localKioskBase.setSettingsProvider(paramChangeStreamProvider);
      localKioskBase.setPreferencesProvider(paramStringResolverProvider);
      localKioskBase.setConsentProvider(paramConsentProvider);
      localKioskBase.setAnalyticsProvider(paramAnalyticsProvider);
      // Runs after every setter, so any provider the kiosk reads while resuming is already in
      // place.
      localKioskBase.onResume();
    }
    return localKioskBase;
  }
  
  /**
   * Expects a non-null KioskBase; with the null that provideKioskPresenter can return, calling
   * getKioskSession throws NullPointerException.
   */
  public static KioskDownloadController provideKioskState(KioskBase paramKioskBase)
  {
    return paramKioskBase.getKioskSession();
  }
  
  /**
   * Adapts the tracking service to the AnalyticsTracker type by wrapping it; the adapter holds the
   * same TrackingService instance it is given.
   */
  public static AnalyticsTracker provideKioskFactory(TrackingService paramTrackingService)
  {
    return new TrackingAdapter(paramTrackingService);
  }
  
  public static HttpLoggingInterceptor provideHttpLoggingInterceptor(AppConfig2 paramAppConfig)
  {
    HttpLoggingInterceptor localHttpLoggingInterceptor = new HttpLoggingInterceptor();
    HttpLoggingInterceptor.Level localLevel;
    // Only RELEASE turns logging off; TEST and any other mode log request and response headers,
    // but not bodies.
    if (paramAppConfig.getReleaseMode() == ReleaseMode.RELEASE) {
      localLevel = HttpLoggingInterceptor.Level.NONE;
    } else {
      localLevel = HttpLoggingInterceptor.Level.HEADERS;
    }
    localHttpLoggingInterceptor.setLevel(localLevel);
    return localHttpLoggingInterceptor;
  }
  
  /**
   * Builds one client whose interceptors run in the order they were added: first those from the
   * set, in the set's iteration order, and then the logging interceptor. Because it comes last,
   * the logging interceptor sees each request after the others have changed it, for example after
   * headers or query parameters were added. With an empty set, only the logging interceptor is
   * installed.
   */
  public static OkHttpClient provideOkHttpClient(AppConfig2 paramAppConfig, Set<Interceptor> paramSet, HttpLoggingInterceptor paramHttpLoggingInterceptor)
  {
    OkHttpClient.Builder localBuilder = new OkHttpClient.Builder();
    // The per-call event logger is installed only in TEST mode, whereas header logging also stays
    // on for every mode other than RELEASE.
    if (paramAppConfig.getReleaseMode() == ReleaseMode.TEST) {
      localBuilder.eventListenerFactory(new LoggingEventListener.Factory());
    }
    // Every socket this client opens is created through TaggedSocketFactory.
    localBuilder.socketFactory(new TaggedSocketFactory());
    Iterator<Interceptor> localIterator = paramSet.iterator();
    while (localIterator.hasNext()) {
      localBuilder.addInterceptor(localIterator.next());
    }
    localBuilder.addInterceptor(paramHttpLoggingInterceptor);
    return localBuilder.build();
  }
  
  /**
   * Returns the same object it receives, so a MetadataRegistry and the MetadataSource handed to
   * other methods, such as providePushController, are one instance.
   */
  public static MetadataSource bindAnalyticsTracker(MetadataRegistry paramDefaultMetadataSource)
  {
    return paramDefaultMetadataSource;
  }
  
  /**
   * Builds a new PresenterRegistry from the application and config and exposes it as a
   * ModuleRegistry.
   */
  public static ModuleRegistry provideContentViewModel(Application paramApplication, AppConfig2 paramAppConfig)
  {
    return new PresenterRegistry(paramApplication, paramAppConfig);
  }
  
  public static BookmarkDatabase provideBookmarkDatabase(Application paramApplication)
  {
    // The database lives in the app's private storage as the file "bookmarks.db"; renaming it
    // would open a fresh, empty database instead of the existing one.
    RoomDatabase.Builder<BookmarkDatabase> localBuilder = Room.databaseBuilder(paramApplication, BookmarkDatabase.class, "bookmarks.db");
    // Room chooses migrations by their start and end versions, not by their order in this list. A
    // schema version bump needs a Migration covering the step added here; if no chain of
    // migrations reaches the new version, Room fails when the database is opened, unless a
    // fallback is configured.
    localBuilder.addMigrations(AddPageLabelMigration.INSTANCE, RebuildBookmarksAndStatesMigration.INSTANCE, BookmarkStateMigration.INSTANCE, PresenterNameMigration.INSTANCE, RecreateBookmarksMigration.INSTANCE, AddBookmarkColumnsMigration.INSTANCE, AddSharingColumnsMigration.INSTANCE, BookmarksTableInfoMigration.INSTANCE, AddCustomDataColumnMigration.INSTANCE, EncodeContentIdMigration.INSTANCE, BookmarkSchemaMigration1.INSTANCE, BookmarkSchemaMigration2.INSTANCE, BookmarkSchemaMigration3.INSTANCE);
    return (BookmarkDatabase)localBuilder.build();
  }
  
  /**
   * The bookmark manager reads and writes through the Room database above and reports through the
   * tracking service.
   */
  public static PurpleBookmarkManager provideBookmarkManager(Application paramApplication, BookmarkDatabase paramBookmarkDatabase, TrackingService paramTrackingService)
  {
    return new PurpleBookmarkManager(paramApplication, paramBookmarkDatabase, paramTrackingService);
  }
  
  /**
   * Takes the app id, release mode and app version from the config at build time, together with
   * the device identifier, so later config changes are not seen by this builder.
   */
  public static UrlQueryBuilder provideNetworkClient(Application paramApplication, AppConfig2 paramAppConfig, DeviceIdentifier paramDeviceIdentifier)
  {
    return new UrlQueryBuilder(paramApplication, paramAppConfig.getAppId(), paramAppConfig.getReleaseMode(), paramAppConfig.getAppVersion(), paramDeviceIdentifier);
  }
  
  public static PushNotificationHandler providePushClient(Application paramApplication)
  {
    return new PushNotificationHandler(paramApplication);
  }
  
  /**
   * Takes the Retrofit-generated PushRegistrationService from provideRetrofitPushService, so push
   * registration shares the OkHttp client, its interceptors and the base URL.
   */
  public static PurplePushManager providePushController(PushRegistrar paramPushRegistrar, AppConfig2 paramAppConfig, PushRegistrationService paramPushRegistrationService, PreferenceStore paramPreferenceStore, MetadataSource paramMetadataSource)
  {
    return new PurplePushManager(paramPushRegistrar, paramAppConfig, paramPushRegistrationService, paramPreferenceStore, paramMetadataSource);
  }
  
  /**
   * Uses its own private preferences file "app_settings" (mode 0 is private), kept apart from
   * "softbookmarks" and from whichever SharedPreferences provideSettings receives.
   */
  public static PersistentSettings provideAppSettingsStore(Application paramApplication)
  {
    Resources localResources = paramApplication.getResources();
    SharedPreferences localSharedPreferences = paramApplication.getSharedPreferences("app_settings", 0);
    return new PersistentSettings(paramApplication, new SharedPreferenceStore(localResources, localSharedPreferences));
  }
  
  /**
   * Depends on PushManager and ActionUrlManager, so those must be built before tracking;
   * FileErrorSource depends on the release mode (see provideInteractionTracker).
   */
  public static TrackingService provideTrackingManager(Application paramApplication, ResourceStore paramResourceStore, AppConfig2 paramAppConfig, ActionUrlManager paramActionUrlManager, DeviceIdentifier paramDeviceIdentifier, PushManager paramPushManager, FileErrorSource paramFileErrorSource, ConsentManagementPlatform paramConsentManagementPlatform)
  {
    return new TrackingServiceImpl(paramApplication, paramResourceStore, paramAppConfig, paramActionUrlManager, paramDeviceIdentifier, paramPushManager, paramFileErrorSource, paramConsentManagementPlatform);
  }
  
  public static PushManager bindPushManager(PurplePushManager paramPurplePushManager)
  {
    return paramPurplePushManager;
  }
  
  /**
   * Responses and request bodies are converted with Gson. Retrofit rejects a base URL whose path
   * does not end in "/", which is why provideHttpUrl appends an empty segment.
   */
  public static Retrofit provideRetrofit(OkHttpClient paramClient, HttpUrl paramBaseUrl)
  {
    Retrofit.Builder localBuilder = new Retrofit.Builder();
    localBuilder.addConverterFactory(GsonConverterFactory.create());
    localBuilder.client(paramClient);
    localBuilder.baseUrl(paramBaseUrl);
    return localBuilder.build();
  }
  
  public static IntentProvider provideIntentProvider(Application paramApplication, AppConfig2 paramAppConfig)
  {
    return new ShareIntentFactory(paramApplication, paramAppConfig);
  }
  
  public static SettingsStore bindSettings(PersistentSettings paramPersistentSettings)
  {
    return paramPersistentSettings;
  }
  
  /**
   * The store wraps whichever SharedPreferences instance is injected; it is a separate store from
   * the one provideAppSettingsStore builds over "app_settings".
   */
  public static PreferenceStore provideSettings(Resources paramResources, SharedPreferences paramSharedPreferences)
  {
    return new SharedPreferenceStore(paramResources, paramSharedPreferences);
  }
  
  /**
   * Keeps bookmarks in the injected SharedPreferences, apart from the Room database used by
   * PurpleBookmarkManager.
   */
  public static BookmarkStore provideBookmarkStore(SharedPreferences paramSharedPreferences)
  {
    return new SharedPrefsBookmarkStore(paramSharedPreferences);
  }
  
  /**
   * Opens the private preferences file "softbookmarks"; Android returns the same instance for the
   * same name within the process.
   */
  public static SharedPreferences provideSoftBookmarkPreferences(Application paramApplication)
  {
    return paramApplication.getSharedPreferences("softbookmarks", 0);
  }
  
  /**
   * The user agent combines a fixed product token with a version read from a string resource, so
   * changing the reported version means changing that resource.
   */
  public static Interceptor provideUserAgentInterceptor(Application paramApplication)
  {
    return UserAgentInterceptor.create("PKAndroid", paramApplication.getString(StringIds.userAgentVersion));
  }
  
  /**
   * Has no dependencies; each call returns a new manager, so sharing one instance is up to the
   * caller.
   */
  public static AppInitializationManager provideTrackingConfigBuilder()
  {
    return new AppInitializationManager();
  }
  
  /**
   * Consent, device identity, app info and the change stream are passed unresolved, so the plugin
   * loader can be built before they exist and fetch them on first use.
   */
  public static Analytics provideConsentPresenter(Application paramApplication, Provider<ConsentManagementPlatform> paramConsentProvider, Provider<DeviceIdentifier> paramDeviceIdentifierProvider, Provider<AppInfo> paramAppInfoProvider, Provider<ChangeStream> paramChangeStreamProvider)
  {
    return new PluginLoader(paramApplication, paramConsentProvider, paramDeviceIdentifierProvider, paramAppInfoProvider, paramChangeStreamProvider);
  }
  
  public static ActionUrlManager provideActionUrlManager(Application paramApplication, ActionUrlMapper paramActionUrlMapper)
  {
    return new ActionUrlManagerImpl(paramApplication, paramActionUrlMapper);
  }
  
  public static ActionUrlMapper provideActionUrlHandler(ResourceStore paramResourceStore, FileErrorSource paramFileErrorSource)
  {
    return new ActionUrlMapper(paramResourceStore, paramFileErrorSource);
  }
  
  public static KioskModuleProvider provideCatalogSource(Application paramApplication, AppConfig2 paramAppConfig)
  {
    return new KioskModuleLoader(paramApplication, paramAppConfig);
  }
  
  public static ChangeStream bindDataStore(AppLifecycleTracker paramAppLifecycleTracker)
  {
    return paramAppLifecycleTracker;
  }
  
  public static AppMenuPresenter bindMenuManager(PurpleAppMenuManager paramPurpleAppMenuManager)
  {
    return paramPurpleAppMenuManager;
  }
  
  public static ResourceStore bindKioskSource(DefaultResourceStore paramDefaultResourceStore)
  {
    return paramDefaultResourceStore;
  }
  
  /**
   * Retrofit generates the implementation from the interface's annotations; calls use the client
   * and base URL of the injected Retrofit.
   */
  public static AppStatusApi provideStatusService(Retrofit paramRetrofit)
  {
    return (AppStatusApi)paramRetrofit.create(AppStatusApi.class);
  }
  
  public static AppStatusManager provideStatusManager(Application paramApplication, AppConfig2 paramAppConfig, ConnectivityMonitor paramConnectivityMonitor, PreferenceStore paramPreferenceStore, AppStatusApi paramAppStatusApi)
  {
    return new AppStatusManager(paramApplication, paramAppConfig, paramConnectivityMonitor, paramPreferenceStore, paramAppStatusApi);
  }
  
  /**
   * Appends an empty path segment so the URL ends with "/": a manager base path of "/api" becomes
   * "/api/", and relative service paths then resolve beneath it instead of replacing its last
   * segment.
   */
  public static HttpUrl provideHttpUrl(AppConfig2 paramAppConfig)
  {
    HttpUrl.Builder localBuilder = HttpUrl.get(paramAppConfig.getManagerBaseUrl()).newBuilder();
    localBuilder.addPathSegment("");
    return localBuilder.build();
  }
  
  public static BookmarkRepository bindBookmarkStore(PurpleBookmarkManager paramPurpleBookmarkManager)
  {
    return paramPurpleBookmarkManager;
  }
  
  public static AppInfo bindDynamicConfig(AppConfig2 paramAppConfig)
  {
    return paramAppConfig;
  }
  
  /**
   * The constructor takes the application first and the ConnectivityManager second, the reverse of
   * this method's parameter order.
   */
  public static ConnectivityMonitor provideConnectivityService(ConnectivityManager paramConnectivityManager, Application paramApplication)
  {
    return new ConnectivityServiceImpl(paramApplication, paramConnectivityManager);
  }
  
  /**
   * Creation is left entirely to the factory; this method adds nothing to its result.
   */
  public static ConsentManagementPlatform provideConsentManagementPlatform(ConsentManagementPlatformFactory paramConsentManagementPlatformFactory)
  {
    return paramConsentManagementPlatformFactory.createConsentManagementPlatform();
  }
  
  public static DelegatingMessageListener provideContentRepository()
  {
    return new DefaultDelegatingMessageListener();
  }
  
  /**
   * Built through AndroidContentManager's static factory rather than a constructor; each call
   * builds a new manager unless that factory reuses one.
   */
  public static ContentManager provideContentManager(Application paramApplication)
  {
    return AndroidContentManager.createContentManager(paramApplication);
  }
  
  /**
   * The interceptor takes its default parameters from the UrlQueryBuilder, which already holds the
   * app id, release mode, version and device identifier.
   */
  public static Interceptor provideNetworkInterceptor(UrlQueryBuilder paramUrlQueryBuilder)
  {
    return new DefaultParamsInterceptor(paramUrlQueryBuilder);
  }
  
  public static Serializer provideSerializer()
  {
    AnnotationStrategy localAnnotationStrategy = new AnnotationStrategy();
    return new Persister(localAnnotationStrategy);
  }
  
  public static DeviceIdentifier bindTrackingConsent(SettingsDeviceIdentifier paramSettingsDeviceIdentifier)
  {
    return paramSettingsDeviceIdentifier;
  }

  /**
   * Like provideKioskState, this needs the non-null kiosk from provideKioskPresenter and returns
   * the downloader that the kiosk object owns.
   */
  public static KioskContentSource provideKioskContent(KioskBase paramKioskBase)
  {
    return paramKioskBase.getContentDownloader();
  }

  public static StringResolver bindConfigManager(PurpleDynamicConfigManager paramPurpleDynamicConfigManager)
  {
    return paramPurpleDynamicConfigManager;
  }
  
  /**
   * TEST gets a new ErrorBacklog on each call; every other mode, RELEASE included, gets the shared
   * NoopErrorHandler.INSTANCE. A mode that is neither TEST nor RELEASE therefore logs HTTP headers
   * but has no event listener and records no errors.
   */
  public static FileErrorSource provideInteractionTracker(AppConfig2 paramAppConfig)
  {
    if (paramAppConfig.getReleaseMode() == ReleaseMode.TEST) {
      return new ErrorBacklog();
    }
    return NoopErrorHandler.INSTANCE;
  }
  
  /**
   * Needs a KioskBase, so this fails or gets null whenever no kiosk module was available.
   */
  public static FeedbackEmailManager provideReadingController(Application paramApplication, ResourceStore paramResourceStore, DeviceIdentifier paramDeviceIdentifier, KioskBase paramKioskBase, ModuleRegistry paramModuleRegistry, TrackingService paramTrackingService, FileErrorSource paramFileErrorSource)
  {
    return new FeedbackEmailManager(paramApplication, paramResourceStore, paramDeviceIdentifier, paramKioskBase, paramModuleRegistry, paramTrackingService, paramFileErrorSource);
  }
  
  /**
   * Shares the Retrofit instance with provideStatusService, so both services use one client, one
   * interceptor chain and one base URL.
   */
  public static PushRegistrationService provideRetrofitPushService(Retrofit paramRetrofit)
  {
    return (PushRegistrationService)paramRetrofit.create(PushRegistrationService.class);
  }
  
  /**
   * Exposes the Android install-referrer implementation as the InstallReferrerService type,
   * returning the same instance.
   */
  public static InstallReferrerService bindConfigStore(AndroidInstallReferrerService paramAndroidInstallReferrerService)
  {
    return paramAndroidInstallReferrerService;
  }
  
  /**
   * Exposes the UserRoleManager as the UserRoleSource that provideKioskPresenter passes to the
   * kiosk through setEntitlementProvider.
   */
  public static UserRoleSource bindEntitlement(UserRoleManager paramUserRoleManager)
  {
    return paramUserRoleManager;
  }
}
