package com.raltalor.purple.android.ui.splash;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.preferences.PreferenceStore;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.push.PushRegistrar;
import com.raltalor.purple.android.di.app.InstallReferrerService;
import com.raltalor.purple.android.resources.DefaultResourceStore;
import com.raltalor.purple.android.startup.AppInitializationManager;
import com.raltalor.purple.android.status.AppStatusChecker;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.tracking.TrackingService;

import k.a.a;

/**
 * Assigns SplashActivity fields through static methods; the constructor only keeps the providers,
 * which these methods do not touch.
 */
public final class SplashActivityMembersInjector {

    private final a<AppStatusManager> statusManagerProvider;
    private final a<ActionUrlManager> actionUrlManagerProvider;
    private final a<AppConfig2> configProvider;
    private final a<TrackingService> trackingProvider;
    private final a<DefaultResourceStore> resourceStoreProvider;
    private final a<KioskBase> kioskProvider;
    private final a<AppStatusChecker> statusCheckProvider;
    private final a<AppInitializationManager> appearanceProvider;
    /**
     * Two providers share the AppStatusChecker type; keep constructor argument order when adding
     * or moving dependencies.
     */
    private final a<AppStatusChecker> statusCodeProvider;
    private final a<ConsentManagementPlatform> consentProvider;
    private final a<InstallReferrerService> installReferrerProvider;
    private final a<PreferenceStore> preferenceStoreProvider;
    private final a<PushRegistrar> pushProvider;

    public SplashActivityMembersInjector(a<AppStatusManager> statusManagerProvider,
                                         a<ActionUrlManager> actionUrlManagerProvider, a<AppConfig2> configProvider,
                                         a<TrackingService> trackingProvider,
                                         a<DefaultResourceStore> resourceStoreProvider, a<KioskBase> kioskProvider,
                                         a<AppStatusChecker> statusCheckProvider,
                                         a<AppInitializationManager> appearanceProvider, a<AppStatusChecker> statusCodeProvider,
                                         a<ConsentManagementPlatform> consentProvider,
                                         a<InstallReferrerService> installReferrerProvider, a<PreferenceStore> preferenceStoreProvider,
                                         a<PushRegistrar> pushProvider) {
        this.statusManagerProvider = statusManagerProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.configProvider = configProvider;
        this.trackingProvider = trackingProvider;
        this.resourceStoreProvider = resourceStoreProvider;
        this.kioskProvider = kioskProvider;
        this.statusCheckProvider = statusCheckProvider;
        this.appearanceProvider = appearanceProvider;
        this.statusCodeProvider = statusCodeProvider;
        this.consentProvider = consentProvider;
        this.installReferrerProvider = installReferrerProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
        this.pushProvider = pushProvider;
    }

    public static void injectAppearance(SplashActivity target, AppInitializationManager appearance) {
        target.appInitializationManager = appearance;
    }

    /**
     * The AppStatusChecker lands in the field named appStatusManager, so that field's type must
     * accept it.
     */
    public static void injectStatusCode(SplashActivity target, AppStatusChecker statusCode) {
        target.appStatusManager = statusCode;
    }

    public static void injectConsent(SplashActivity target, ConsentManagementPlatform consent) {
        target.consentManagementPlatform = consent;
    }

    /**
     * The PushRegistrar goes into the field named firebaseService.
     */
    public static void injectPush(SplashActivity target, PushRegistrar push) {
        target.firebaseService = push;
    }

    public static void injectInstallReferrerService(SplashActivity target, InstallReferrerService installReferrerService) {
        target.installReferrerService = installReferrerService;
    }

    /**
     * The PreferenceStore goes into the field named persistentDataService.
     */
    public static void injectPersistentDataService(SplashActivity target, PreferenceStore preferenceStore) {
        target.persistentDataService = preferenceStore;
    }
}
