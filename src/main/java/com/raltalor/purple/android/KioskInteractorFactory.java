package com.raltalor.purple.android;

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
public final class KioskInteractorFactory implements h.b.d<KioskBase> {

    private final k.a.a<KioskModuleProvider> kioskModuleProvider;

    private final k.a.a<ContentManager> contentProvider;

    private final k.a.a<AnalyticsTracker> kioskProvider;

    private final k.a.a<PushManager> pushManagerProvider;

    private final k.a.a<ActionUrlManager> actionUrlManagerProvider;

    private final k.a.a<BookmarkStore> bookmarkManagerProvider;

    private final k.a.a<SettingsStore> settingsProvider;

    private final k.a.a<AppMenuPresenter> menuProvider;

    private final k.a.a<BookmarkRepository> bookmarkProvider;

    private final k.a.a<ResourceStore> sessionProvider;

    private final k.a.a<DeviceIdentifier> appStateProvider;

    private final k.a.a<DelegatingMessageListener> contentCacheProvider;

    private final k.a.a<MetadataSource> networkProvider;

    private final k.a.a<UserRoleSource> entitlementProvider;

    private final k.a.a<FileErrorSource> userProvider;

    private final k.a.a<ConnectivityMonitor> connectivityProvider;

    private final k.a.a<AppInfo> preferencesProvider;

    private final k.a.a<ChangeStream> analyticsProvider;

    private final k.a.a<StringResolver> featureFlagsProvider;

    private final k.a.a<ConsentManagementPlatform> consentProvider;

    private final k.a.a<Analytics> storeProvider;

    /**
     * Stores the providers only; none is asked for a value here, so building this factory never
     * builds any of its dependencies.
     */
    public KioskInteractorFactory(k.a.a<KioskModuleProvider> kioskModuleProvider, k.a.a<ContentManager> contentProvider, k.a.a<AnalyticsTracker> kioskProvider, k.a.a<PushManager> pushManagerProvider, k.a.a<ActionUrlManager> actionUrlManagerProvider, k.a.a<BookmarkStore> bookmarkManagerProvider, k.a.a<SettingsStore> settingsProvider, k.a.a<AppMenuPresenter> menuProvider, k.a.a<BookmarkRepository> bookmarkProvider, k.a.a<ResourceStore> sessionProvider, k.a.a<DeviceIdentifier> appStateProvider, k.a.a<DelegatingMessageListener> contentCacheProvider, k.a.a<MetadataSource> networkProvider, k.a.a<UserRoleSource> entitlementProvider, k.a.a<FileErrorSource> userProvider, k.a.a<ConnectivityMonitor> connectivityProvider, k.a.a<AppInfo> preferencesProvider, k.a.a<ChangeStream> analyticsProvider, k.a.a<StringResolver> featureFlagsProvider, k.a.a<ConsentManagementPlatform> consentProvider, k.a.a<Analytics> storeProvider) {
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
    public static KioskInteractorFactory create(k.a.a<KioskModuleProvider> kioskModuleProvider, k.a.a<ContentManager> contentProvider, k.a.a<AnalyticsTracker> kioskProvider, k.a.a<PushManager> pushManagerProvider, k.a.a<ActionUrlManager> actionUrlManagerProvider, k.a.a<BookmarkStore> bookmarkManagerProvider, k.a.a<SettingsStore> settingsProvider, k.a.a<AppMenuPresenter> menuProvider, k.a.a<BookmarkRepository> bookmarkProvider, k.a.a<ResourceStore> sessionProvider, k.a.a<DeviceIdentifier> appStateProvider, k.a.a<DelegatingMessageListener> contentCacheProvider, k.a.a<MetadataSource> networkProvider, k.a.a<UserRoleSource> entitlementProvider, k.a.a<FileErrorSource> userProvider, k.a.a<ConnectivityMonitor> connectivityProvider, k.a.a<AppInfo> preferencesProvider, k.a.a<ChangeStream> analyticsProvider, k.a.a<StringResolver> featureFlagsProvider, k.a.a<ConsentManagementPlatform> consentProvider, k.a.a<Analytics> storeProvider) {
        return new KioskInteractorFactory(kioskModuleProvider, contentProvider, kioskProvider, pushManagerProvider, actionUrlManagerProvider, bookmarkManagerProvider, settingsProvider, menuProvider, bookmarkProvider, sessionProvider, appStateProvider, contentCacheProvider, networkProvider, entitlementProvider, userProvider, connectivityProvider, preferencesProvider, analyticsProvider, featureFlagsProvider, consentProvider, storeProvider);
    }

    /**
     * Usable without a factory instance when the caller already holds the kiosk module. Argument
     * order must match the module method exactly, since several parameters share one provider type
     * shape and a swap would still compile only where types differ.
     */
    public static KioskBase provideKioskPresenter(KioskModuleProvider kioskModule, k.a.a<ContentManager> contentProvider, k.a.a<AnalyticsTracker> kioskProvider, k.a.a<PushManager> pushManagerProvider, k.a.a<ActionUrlManager> actionUrlManagerProvider, k.a.a<BookmarkStore> bookmarkManagerProvider, k.a.a<SettingsStore> settingsProvider, k.a.a<AppMenuPresenter> menuProvider, k.a.a<BookmarkRepository> bookmarkProvider, k.a.a<ResourceStore> sessionProvider, k.a.a<DeviceIdentifier> appStateProvider, k.a.a<DelegatingMessageListener> contentCacheProvider, k.a.a<MetadataSource> networkProvider, k.a.a<UserRoleSource> entitlementProvider, k.a.a<FileErrorSource> userProvider, k.a.a<ConnectivityMonitor> connectivityProvider, k.a.a<AppInfo> preferencesProvider, k.a.a<ChangeStream> analyticsProvider, k.a.a<StringResolver> featureFlagsProvider, k.a.a<ConsentManagementPlatform> consentProvider, k.a.a<Analytics> storeProvider) {
        KioskBase provideKioskPresenter = AppModule.provideKioskPresenter(kioskModule, contentProvider, kioskProvider, pushManagerProvider, actionUrlManagerProvider, bookmarkManagerProvider, settingsProvider, menuProvider, bookmarkProvider, sessionProvider, appStateProvider, contentCacheProvider, networkProvider, entitlementProvider, userProvider, connectivityProvider, preferencesProvider, analyticsProvider, featureFlagsProvider, consentProvider, storeProvider);
        // The module result is checked by the shared helper before it leaves this factory, like
        // every other factory in this package.
        h.b.g_2.e(provideKioskPresenter);
        return provideKioskPresenter;
    }
}
