/*
 * Static provider methods that build or look up the kiosk's dependencies. Many of them just return
 * an accessor of KioskBase, which makes the kiosk context the source for those objects. Others
 * build the network stack: AppConfig's release mode chooses the logging, and its base URL feeds
 * both Retrofit and the GraphQL endpoint. Nothing here caches a result, so whether an instance is
 * shared depends on the graph that calls these methods.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.room.Room;

import com.raltalor.purple.android.account.AccountService;
import com.raltalor.purple.android.account.AccountServiceImpl;
import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.bookmarks.BookmarkRepository;
import com.raltalor.purple.android.bookmarks.BookmarkStore;
import com.raltalor.purple.android.catalog.GraphQLCatalogSynchronizer;
import com.raltalor.purple.android.catalog.SyncListener;
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase;
import com.raltalor.purple.android.catalog.db.catalog.Migration1To2;
import com.raltalor.purple.android.catalog.db.catalog.Migration2To3;
import com.raltalor.purple.android.catalog.graphql.CatalogApi;
import com.raltalor.purple.android.catalog.graphql.CatalogClientFactory;
import com.raltalor.purple.android.catalog.graphql.CatalogRequestFactory;
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl;
import com.raltalor.purple.android.commons.network.TaggedSocketFactory;
import com.raltalor.purple.android.commons.network.UrlQueryBuilder;
import com.raltalor.purple.android.commons.network.UserAgentInterceptor;
import com.raltalor.purple.android.config.AppInfo;
import com.raltalor.purple.android.config.ReleaseMode;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.config.StringResolver;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.content.MessageListener;
import com.raltalor.purple.android.content.RequestFactory;
import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.entitlement.EmptyBodyConverterFactory;
import com.raltalor.purple.android.entitlement.EntitlementApi;
import com.raltalor.purple.android.entitlement.EntitlementAuthInterceptor;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.entitlement.LoginHelper;
import com.raltalor.purple.android.entitlement.UserRoleSource;
import com.raltalor.purple.android.files.FileErrorSource;
import com.raltalor.purple.android.http.DefaultParamsInterceptor;
import com.raltalor.purple.android.kiosk.config.AppConfig;
import com.raltalor.purple.android.kiosk.purchases.BillingService;
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.resourceids.StringIds;
import com.raltalor.purple.android.resources.ResourceStore;
import com.raltalor.purple.android.preferences.ExtendedPreferenceStore;
import com.raltalor.purple.android.preferences.EncryptedPreferenceStore;
import com.raltalor.purple.android.preferences.PreferenceStore;
import com.raltalor.purple.android.preferences.SharedPreferenceStore;
import com.raltalor.purple.android.di.tracking.ChangeStream;

import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.logging.LoggingEventListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provides the kiosk's dependencies.
 */
public abstract class KioskModule {

    private static final Logger LOG = LoggerFactory.getLogger(KioskModule.class);

    /**
     * Returns the context's getKioskState() result as the tracker, without wrapping it, so
     * tracking calls go straight to that object.
     */
    public static AnalyticsTracker provideTracker(KioskBase kioskContext) {
        return kioskContext.getKioskState();
    }

    /**
     * Any mode other than RELEASE logs request and response headers but never bodies. For example,
     * TEST gets HEADERS and RELEASE gets NONE.
     */
    public static HttpLoggingInterceptor provideHttpLoggingInterceptor(AppConfig deviceConfig) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel((deviceConfig.getReleaseMode() == ReleaseMode.RELEASE ? HttpLoggingInterceptor.Level.NONE : HttpLoggingInterceptor.Level.HEADERS));
        return loggingInterceptor;
    }

    /**
     * OkHttp runs interceptors in the order they are added: first the set in its iteration order,
     * then the logging interceptor, so logged headers include those added by the earlier
     * interceptors. This code does not fix the set's order, and an empty set leaves only the
     * logging interceptor.
     */
    public static OkHttpClient provideHttpClient(
            AppConfig deviceConfig,
            Set<Interceptor> interceptors,
            HttpLoggingInterceptor loggingInterceptor) {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // Event-level call logging is attached only in TEST, so RELEASE and every other mode build
        // the client without it.
        if (deviceConfig.getReleaseMode() == ReleaseMode.TEST) {
            httpBuilder.eventListenerFactory(new LoggingEventListener.Factory());
        }
        // Every connection this client opens gets its sockets from TaggedSocketFactory.
        httpBuilder.socketFactory(new TaggedSocketFactory());
        for (Interceptor interceptor : interceptors) {
            httpBuilder.addInterceptor(interceptor);
        }
        httpBuilder.addInterceptor(loggingInterceptor);
        return httpBuilder.build();
    }

    public static MetadataSource provideLicenseManager(KioskBase kioskContext) {
        return kioskContext.getNavigator2();
    }

    /**
     * Reads the app id, release mode and version from the config and passes them with the device
     * identifier to UrlQueryBuilder. provideRequestInterceptor then wraps the builder in a
     * DefaultParamsInterceptor.
     */
    public static UrlQueryBuilder provideNetworkClient(
            Application context,
            PurpleKioskContext kioskContext,
            DeviceIdentifier session,
            AppConfig deviceConfig) {
        String appId = deviceConfig.getAppId();
        ReleaseMode releaseMode = deviceConfig.getReleaseMode();
        String appVersion = deviceConfig.getAppVersion();
        return new UrlQueryBuilder(context, appId, releaseMode, appVersion, session);
    }

    /**
     * The platform is the fixed string android, and the test flag is true only when the release
     * mode is TEST. Device model, OS release and smallest screen width in dp are read when this
     * method runs. Subscription codes and the account service are passed as providers, so this
     * method does not create them.
     */
    public static CatalogApi provideGraphqlService(
            Application context,
            AppConfig deviceConfig,
            DeviceIdentifier session,
            EntitlementManager entitlementManager,
            javax.inject.Provider<SubscriptionCodesManager> subscriptionCodesManager,
            javax.inject.Provider<AccountService> accountService) {
        return new CatalogRequestFactory(
                deviceConfig.getAppId(),
                deviceConfig.getAppVersion(),
                deviceConfig.getApiKey(),
                "android",
                deviceConfig.getReleaseMode() == ReleaseMode.TEST,
                session,
                Build.MODEL,
                Build.VERSION.RELEASE,
                context.getResources().getConfiguration().smallestScreenWidthDp,
                entitlementManager,
                subscriptionCodesManager,
                accountService);
    }

    /**
     * Returns the context's configuration manager as the SettingsStore.
     */
    public static SettingsStore provideConfig(KioskBase kioskContext) {
        return kioskContext.getConfigManager();
    }

    /**
     * Builds a new SharedPreferenceStore over the given resources and preferences on each call.
     */
    public static PreferenceStore provideSettingsStore(Resources resources, SharedPreferences sharedPreferences) {
        return new SharedPreferenceStore(resources, sharedPreferences);
    }

    public static BookmarkStore provideBookmarkManager(KioskBase kioskContext) {
        return kioskContext.getBookmarkStore();
    }

    /**
     * The user agent uses the product token PKAndroid, with its version text read from the string
     * resource StringIds.userAgentVersion at the time of the call.
     */
    public static Interceptor provideUserAgentInterceptor(Application application) {
        return UserAgentInterceptor.create("PKAndroid", application.getString(StringIds.userAgentVersion));
    }

    public static UserRoleSource provideEntitlementStore(KioskBase kioskContext) {
        return kioskContext.getEntitlement();
    }

    /**
     * Uses the application context rather than the Application object itself, and layers an
     * EncryptedPreferenceStore over the PreferenceStore passed in.
     */
    public static ExtendedPreferenceStore provideSettingsRepository(
            Application application,
            PreferenceStore settingsStore) {
        Context context = application.getApplicationContext();
        return new EncryptedPreferenceStore(context, settingsStore);
    }

    public static ActionUrlManager provideActionUrlManager(KioskBase kioskContext) {
        return kioskContext.getActionUrlManager();
    }

    public static ChangeStream provideDataStore(KioskBase kioskContext) {
        return kioskContext.getSettings();
    }

    public static AppMenuPresenter provideMenuManager(KioskBase kioskContext) {
        return kioskContext.getMenuManager();
    }

    public static ResourceStore provideSessionService(KioskBase kioskContext) {
        return kioskContext.getContentSource();
    }

    public static BookmarkRepository provideBookmarkRepository(KioskBase kioskContext) {
        return kioskContext.getBookmarkHandler();
    }

    /**
     * Opens catalog.db with migrations registered from version 1 to 2 and from 2 to 3. A version 1
     * database is upgraded by running both in order. No destructive fallback is set, so Room fails
     * on open when it meets an upgrade path that has no registered migration.
     */
    public static CatalogDatabase provideCatalogDatabase(Application context) {
        return Room.databaseBuilder(context, CatalogDatabase.class, "catalog.db")
                .addMigrations(Migration1To2.INSTANCE)
                .addMigrations(Migration2To3.INSTANCE)
                .build();
    }

    /**
     * Calls the synchronizer provider at once and returns the result as the SyncListener.
     */
    public static SyncListener provideCatalogRepository(
            Application context,
            javax.inject.Provider<GraphQLCatalogSynchronizer> synchronizer) {
        return synchronizer.get();
    }

    public static AppInfo provideAppConfig(KioskBase kioskContext) {
        return kioskContext.getConfig();
    }

    /**
     * Builds a new ConnectivityServiceImpl on each call from the given Context and the system
     * ConnectivityManager.
     */
    public static ConnectivityMonitor provideConnectivity(
            ConnectivityManager connectivityManager,
            Context context) {
        return new ConnectivityServiceImpl(context, connectivityManager);
    }

    public static ContentManager provideContentStore(KioskBase kioskContext) {
        return kioskContext.getContentManager();
    }

    /**
     * Turns the UrlQueryBuilder from provideNetworkClient into an OkHttp interceptor.
     */
    public static Interceptor provideRequestInterceptor(UrlQueryBuilder network) {
        return new DefaultParamsInterceptor(network);
    }

    public static DeviceIdentifier provideNetworkLimits(KioskBase kioskContext) {
        return kioskContext.getSession();
    }

    public static StringResolver provideNotificationConfig(KioskBase kioskContext) {
        return kioskContext.getPreferences();
    }

    /**
     * Appending an empty path segment only makes sure the path ends in a slash; for example, a
     * base path ending in api becomes one ending in api/. Retrofit's baseUrl rejects a URL without
     * that trailing slash.
     */
    public static HttpUrl provideBaseUrl(AppConfig appConfig) {
        return HttpUrl.get(appConfig.getBaseUrl())
                .newBuilder()
                .addPathSegment("")
                .build();
    }

    /**
     * Because provideRetrofit sets validateEagerly, this call checks every EntitlementApi method
     * at once and fails here if an annotation is invalid.
     */
    public static EntitlementApi provideEntitlementApi(Retrofit retrofit) {
        return retrofit.create(EntitlementApi.class);
    }

    /**
     * The manager arrives as dagger.Lazy and is handed over unresolved, so building the
     * interceptor does not build an EntitlementManager.
     */
    public static Interceptor provideEntitlementInterceptor(dagger.Lazy<EntitlementManager> entitlementManagerProvider) {
        return new EntitlementAuthInterceptor(entitlementManagerProvider);
    }

    public static FileErrorSource provideLoginSession(KioskBase kioskContext) {
        return kioskContext.getNetwork();
    }

    /**
     * kotlin.LazyKt.lazy delays getKioskScreen until the lazy value is first read, and later reads
     * reuse that first result. The entitlement manager, by contrast, is read from the context
     * right away.
     */
    public static GraphQLCatalogRepository provideGraphqlCatalog(
            Application context,
            HttpUrl graphqlUrl,
            CatalogApi requestFactory,
            OkHttpClient httpClient,
            CatalogDatabase catalogDatabase,
            KioskBase kioskContext) {
        return CatalogClientFactory.createWithDefaults(
                context,
                graphqlUrl,
                requestFactory,
                catalogDatabase,
                kioskContext.getEntitlementManager(),
                kotlin.LazyKt.lazy(kioskContext::getKioskScreen),
                httpClient);
    }

    /**
     * Builds a new synchronizer on each call from the catalog, purchase, download, content, host,
     * database, settings and bookmark collaborators. KioskServiceFactory supplies the
     * KioskFragmentHost here from an IssueCleanupManager.
     */
    public static GraphQLCatalogSynchronizer provideCatalog(
            Application context,
            GraphQLCatalogRepository catalogRepository,
            BillingService purchaseHandler,
            KioskDownloadController downloadController,
            KioskRepository contentManager,
            KioskFragmentHost kioskService,
            CatalogDatabase catalogDatabase,
            PreferenceStore settingsStore,
            BookmarkRepository bookmarkRepository) {
        return new GraphQLCatalogSynchronizer(
                context,
                catalogRepository,
                purchaseHandler,
                downloadController,
                contentManager,
                kioskService,
                catalogDatabase,
                settingsStore,
                bookmarkRepository
        );
    }

    /**
     * Adds a graphql segment to the configured base URL. If the base path ends in a slash, the
     * empty last segment is replaced, so a base path of api/ gives api/graphql, and so does api
     * without the slash.
     */
    public static HttpUrl provideGraphqlUrl(AppConfig appConfig) {
        return HttpUrl.get(appConfig.getBaseUrl())
                .newBuilder()
                .addPathSegment("graphql")
                .build();
    }

    /**
     * Retrofit tries converter factories in the order they are added, so EmptyBodyConverterFactory
     * is asked first and Gson handles only the types it declines. The RxJava2 call adapter lets
     * service methods return RxJava types.
     */
    public static Retrofit provideRetrofit(OkHttpClient okHttpClient, HttpUrl baseUrl) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.addConverterFactory(new EmptyBodyConverterFactory());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.baseUrl(baseUrl);
        retrofitBuilder.client(okHttpClient);
        retrofitBuilder.validateEagerly(true);
        return retrofitBuilder.build();
    }

    /**
     * Each bind method returns its argument unchanged and so exposes an implementation under an
     * interface type. The factories call these methods, then null-check and return the argument
     * they passed in.
     */
    public static KioskRepository bindContent(PurpleIssueContentManager contentManagerImpl) {
        return contentManagerImpl;
    }

    public static KioskBase bindKioskContext(PurpleKioskContext kioskContext) {
        return kioskContext;
    }

    public static KioskDownloadController bindKioskDownload(KioskController downloadController) {
        return downloadController;
    }

    public static RequestFactory bindContentHost(PackageUrlResolver contentHost) {
        return contentHost;
    }

    public static AccountService bindAccount(AccountServiceImpl accountService) {
        return accountService;
    }

    public static MessageListener bindContentSource(PurpleKioskContext contentSource) {
        return contentSource;
    }

    public static KioskContentSource bindContentHandle(CatalogDownloadableIssueService contentHandle) {
        return contentHandle;
    }

    public static EntitlementManager bindEntitlementManager(LoginHelper helper) {
        return helper;
    }

    public static KioskFragmentHost bindKioskService(IssueCleanupManager issueCleanupManager) {
        return issueCleanupManager;
    }

}
