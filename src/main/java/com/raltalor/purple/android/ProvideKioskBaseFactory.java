/*
 * Supplies KioskBase instances through AppModule.provideKioskPresenter. Unlike most factories in
 * this package, get() resolves only the KioskModuleProvider and forwards the other twenty
 * providers themselves, so AppModule receives handles it can call later. The constructor and
 * create only store the twenty-one providers in fields. provideKioskPresenter, the static path,
 * forwards the module value and the providers in one fixed positional order and null-checks the
 * result. Nothing is cached, so each get() yields whatever AppModule returns for that call.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.bookmarks.BookmarkRepository;
import com.raltalor.purple.android.bookmarks.BookmarkStore;
import com.raltalor.purple.android.catalog.KioskModuleProvider;
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.config.AppInfo;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.config.StringResolver;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.DelegatingMessageListener;
import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.di.tracking.ChangeStream;
import com.raltalor.purple.android.entitlement.UserRoleSource;
import com.raltalor.purple.android.files.FileErrorSource;
import com.raltalor.purple.android.kiosk.AnalyticsTracker;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.plugin.Analytics;
import com.raltalor.purple.android.push.PushManager;
import com.raltalor.purple.android.resources.ResourceStore;

/**
 * Builds the kiosk object from one resolved dependency and twenty lazy ones.
 */
public final class ProvideKioskBaseFactory implements Factory<KioskBase> {

    /**
     * The only dependency this factory resolves itself; get() calls it once per invocation before
     * anything else is passed on.
     */
    private final Provider<KioskModuleProvider> kioskModuleProvider;

    /**
     * This field and the nineteen after it are never called in this class; they are only held and
     * forwarded unchanged, so any cost or failure of building them happens wherever AppModule or
     * the kiosk calls them.
     */
    private final Provider<ContentManager> contentProvider;

    /**
     * AnalyticsTracker is the type that ProvideKioskTrackerFactory in this package supplies from a
     * TrackingService; this field receives whichever provider of that type the component passes
     * in.
     */
    private final Provider<AnalyticsTracker> kioskProvider;

    private final Provider<PushManager> pushManagerProvider;

    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    private final Provider<BookmarkStore> bookmarkManagerProvider;

    private final Provider<SettingsStore> settingsProvider;

    private final Provider<AppMenuPresenter> menuProvider;

    private final Provider<BookmarkRepository> bookmarkProvider;

    /**
     * ResourceStore is also a dependency of ProvideFeedbackEmailManagerFactory, but there it is
     * resolved eagerly, whereas here it stays a provider.
     */
    private final Provider<ResourceStore> sessionProvider;

    /**
     * DeviceIdentifier is the type ProvideDeviceIdentifierFactory exposes, backed by a
     * SettingsDeviceIdentifier; here it is forwarded without being resolved.
     */
    private final Provider<DeviceIdentifier> appStateProvider;

    private final Provider<DelegatingMessageListener> contentCacheProvider;

    private final Provider<MetadataSource> networkProvider;

    private final Provider<UserRoleSource> entitlementProvider;

    /**
     * FileErrorSource is another type ProvideFeedbackEmailManagerFactory resolves eagerly; here it
     * is forwarded without being called.
     */
    private final Provider<FileErrorSource> userProvider;

    private final Provider<ConnectivityMonitor> connectivityProvider;

    private final Provider<AppInfo> preferencesProvider;

    /**
     * ChangeStream is the type ProvideMetadataSourceFactory exposes from an AppLifecycleTracker;
     * it is passed on as a provider, so no tracker is built when the kiosk is created.
     */
    private final Provider<ChangeStream> analyticsProvider;

    /**
     * StringResolver is the type ProvideDynamicConfigFactory exposes from the dynamic config
     * manager; like the other deferred fields, it is forwarded without being resolved.
     */
    private final Provider<StringResolver> featureFlagsProvider;

    private final Provider<ConsentManagementPlatform> consentProvider;

    /**
     * The last parameter in every signature of this class; keep it last when adding dependencies,
     * so the positional order stays the same in all four places.
     */
    private final Provider<Analytics> storeProvider;

    /**
     * Stores the providers only; none is asked for a value here, so building this factory never
     * builds any of its dependencies.
     */
    public ProvideKioskBaseFactory(Provider<KioskModuleProvider> kioskModuleProvider, Provider<ContentManager> contentProvider, Provider<AnalyticsTracker> kioskProvider, Provider<PushManager> pushManagerProvider, Provider<ActionUrlManager> actionUrlManagerProvider, Provider<BookmarkStore> bookmarkManagerProvider, Provider<SettingsStore> settingsProvider, Provider<AppMenuPresenter> menuProvider, Provider<BookmarkRepository> bookmarkProvider, Provider<ResourceStore> sessionProvider, Provider<DeviceIdentifier> appStateProvider, Provider<DelegatingMessageListener> contentCacheProvider, Provider<MetadataSource> networkProvider, Provider<UserRoleSource> entitlementProvider, Provider<FileErrorSource> userProvider, Provider<ConnectivityMonitor> connectivityProvider, Provider<AppInfo> preferencesProvider, Provider<ChangeStream> analyticsProvider, Provider<StringResolver> featureFlagsProvider, Provider<ConsentManagementPlatform> consentProvider, Provider<Analytics> storeProvider) {
        // Assignment is one-to-one by parameter; adding a dependency means changing this
        // constructor, create, get and provideKioskPresenter at the same position.
        this.kioskModuleProvider = kioskModuleProvider;
        this.contentProvider = contentProvider;
        this.kioskProvider = kioskProvider;
        this.pushManagerProvider = pushManagerProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.bookmarkManagerProvider = bookmarkManagerProvider;
        this.settingsProvider = settingsProvider;
        this.menuProvider = menuProvider;
        this.bookmarkProvider = bookmarkProvider;
        this.sessionProvider = sessionProvider;
        this.appStateProvider = appStateProvider;
        this.contentCacheProvider = contentCacheProvider;
        this.networkProvider = networkProvider;
        this.entitlementProvider = entitlementProvider;
        this.userProvider = userProvider;
        this.connectivityProvider = connectivityProvider;
        this.preferencesProvider = preferencesProvider;
        this.analyticsProvider = analyticsProvider;
        this.featureFlagsProvider = featureFlagsProvider;
        this.consentProvider = consentProvider;
        this.storeProvider = storeProvider;
    }

    @Override
    public KioskBase get() {
        // Only the kiosk module provider is resolved now; the other twenty are passed on
        // unresolved, so the module decides when, or whether, each one is built. Resolving them
        // all here would build every dependency on each call and could create cycles between
        // objects that need each other.
        return provideKioskPresenter(this.kioskModuleProvider.get(), this.contentProvider, this.kioskProvider, this.pushManagerProvider, this.actionUrlManagerProvider, this.bookmarkManagerProvider, this.settingsProvider, this.menuProvider, this.bookmarkProvider, this.sessionProvider, this.appStateProvider, this.contentCacheProvider, this.networkProvider, this.entitlementProvider, this.userProvider, this.connectivityProvider, this.preferencesProvider, this.analyticsProvider, this.featureFlagsProvider, this.consentProvider, this.storeProvider);
    }

    /**
     * Static entry point that wires the same providers into a new factory; it adds no caching.
     */
    public static ProvideKioskBaseFactory create(Provider<KioskModuleProvider> kioskModuleProvider, Provider<ContentManager> contentProvider, Provider<AnalyticsTracker> kioskProvider, Provider<PushManager> pushManagerProvider, Provider<ActionUrlManager> actionUrlManagerProvider, Provider<BookmarkStore> bookmarkManagerProvider, Provider<SettingsStore> settingsProvider, Provider<AppMenuPresenter> menuProvider, Provider<BookmarkRepository> bookmarkProvider, Provider<ResourceStore> sessionProvider, Provider<DeviceIdentifier> appStateProvider, Provider<DelegatingMessageListener> contentCacheProvider, Provider<MetadataSource> networkProvider, Provider<UserRoleSource> entitlementProvider, Provider<FileErrorSource> userProvider, Provider<ConnectivityMonitor> connectivityProvider, Provider<AppInfo> preferencesProvider, Provider<ChangeStream> analyticsProvider, Provider<StringResolver> featureFlagsProvider, Provider<ConsentManagementPlatform> consentProvider, Provider<Analytics> storeProvider) {
        // Passes the arguments through in the same order, so create and the constructor take
        // identical parameter lists.
        return new ProvideKioskBaseFactory(kioskModuleProvider, contentProvider, kioskProvider, pushManagerProvider, actionUrlManagerProvider, bookmarkManagerProvider, settingsProvider, menuProvider, bookmarkProvider, sessionProvider, appStateProvider, contentCacheProvider, networkProvider, entitlementProvider, userProvider, connectivityProvider, preferencesProvider, analyticsProvider, featureFlagsProvider, consentProvider, storeProvider);
    }

    /**
     * Usable without a factory instance when the caller already holds the kiosk module. Argument
     * order must match the module method exactly, since several parameters share one provider type
     * shape and a swap would still compile only where types differ.
     */
    public static KioskBase provideKioskPresenter(KioskModuleProvider kioskModule, Provider<ContentManager> contentProvider, Provider<AnalyticsTracker> kioskProvider, Provider<PushManager> pushManagerProvider, Provider<ActionUrlManager> actionUrlManagerProvider, Provider<BookmarkStore> bookmarkManagerProvider, Provider<SettingsStore> settingsProvider, Provider<AppMenuPresenter> menuProvider, Provider<BookmarkRepository> bookmarkProvider, Provider<ResourceStore> sessionProvider, Provider<DeviceIdentifier> appStateProvider, Provider<DelegatingMessageListener> contentCacheProvider, Provider<MetadataSource> networkProvider, Provider<UserRoleSource> entitlementProvider, Provider<FileErrorSource> userProvider, Provider<ConnectivityMonitor> connectivityProvider, Provider<AppInfo> preferencesProvider, Provider<ChangeStream> analyticsProvider, Provider<StringResolver> featureFlagsProvider, Provider<ConsentManagementPlatform> consentProvider, Provider<Analytics> storeProvider) {
        // The kiosk module comes first, then the twenty providers in the order they arrived; none
        // is called here either, so an exception from building one of them appears only when
        // AppModule or the kiosk calls that provider.
        KioskBase provideKioskPresenter = AppModule.provideKioskPresenter(kioskModule, contentProvider, kioskProvider, pushManagerProvider, actionUrlManagerProvider, bookmarkManagerProvider, settingsProvider, menuProvider, bookmarkProvider, sessionProvider, appStateProvider, contentCacheProvider, networkProvider, entitlementProvider, userProvider, connectivityProvider, preferencesProvider, analyticsProvider, featureFlagsProvider, consentProvider, storeProvider);
        // The module result is checked by the shared helper before it leaves this factory, like
        // every other factory in this package.
        Preconditions.checkNotNullFromProvides(provideKioskPresenter);
        // The reference AppModule returned; the factory keeps no copy.
        return provideKioskPresenter;
    }
}
