/*
 * Writes SplashActivity fields through static methods, one value per call, with no null checks.
 * The constructor takes thirteen providers and keeps each in the field of the same name. Six of
 * those types also have an inject method here: AppInitializationManager, AppStatusChecker,
 * ConsentManagementPlatform, PushRegistrar, InstallReferrerService and PreferenceStore. Field
 * names in the activity differ from the method and parameter names, so the assignment line tells
 * which field changes.
 */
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

import javax.inject.Provider;

/**
 * Assigns SplashActivity fields through static methods; the constructor only keeps the providers,
 * which these methods do not touch.
 */
public final class SplashActivity_MembersInjector {

    private final Provider<AppStatusManager> statusManagerProvider;
    private final Provider<ActionUrlManager> actionUrlManagerProvider;
    private final Provider<AppConfig2> configProvider;
    private final Provider<TrackingService> trackingProvider;
    private final Provider<DefaultResourceStore> resourceStoreProvider;
    private final Provider<KioskBase> kioskProvider;
    /**
     * Seventh constructor argument. The ninth has the same type, so swapping the two still
     * compiles.
     */
    private final Provider<AppStatusChecker> statusCheckProvider;
    /**
     * Provider of the AppInitializationManager under the name appearanceProvider;
     * injectAppInitializationManager stores the same type.
     */
    private final Provider<AppInitializationManager> appearanceProvider;
    /**
     * Two providers share the AppStatusChecker type; keep constructor argument order when adding
     * or moving dependencies.
     */
    private final Provider<AppStatusChecker> statusCodeProvider;
    private final Provider<ConsentManagementPlatform> consentProvider;
    private final Provider<InstallReferrerService> installReferrerProvider;
    private final Provider<PreferenceStore> preferenceStoreProvider;
    private final Provider<PushRegistrar> pushProvider;

    /**
     * Parameters are copied one to one into the fields of the same name, and nothing is resolved
     * here.
     */
    public SplashActivity_MembersInjector(Provider<AppStatusManager> statusManagerProvider,
                                         Provider<ActionUrlManager> actionUrlManagerProvider, Provider<AppConfig2> configProvider,
                                         Provider<TrackingService> trackingProvider,
                                         Provider<DefaultResourceStore> resourceStoreProvider, Provider<KioskBase> kioskProvider,
                                         Provider<AppStatusChecker> statusCheckProvider,
                                         Provider<AppInitializationManager> appearanceProvider, Provider<AppStatusChecker> statusCodeProvider,
                                         Provider<ConsentManagementPlatform> consentProvider,
                                         Provider<InstallReferrerService> installReferrerProvider, Provider<PreferenceStore> preferenceStoreProvider,
                                         Provider<PushRegistrar> pushProvider) {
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

    /**
     * The AppInitializationManager goes into appInitializationManager, although the parameter is
     * named appearance.
     */
    public static void injectAppInitializationManager(SplashActivity target, AppInitializationManager appearance) {
        target.appInitializationManager = appearance;
    }

    /**
     * The AppStatusChecker lands in the field named appStatusManager, so that field's type must
     * accept it.
     */
    public static void injectStatusChecker(SplashActivity target, AppStatusChecker statusCode) {
        target.appStatusManager = statusCode;
    }

    /**
     * Stores the ConsentManagementPlatform instance itself, not a factory for one, in
     * consentManagementPlatform.
     */
    public static void injectConsent(SplashActivity target, ConsentManagementPlatform consent) {
        target.consentManagementPlatform = consent;
    }

    /**
     * The PushRegistrar goes into the field named firebaseService.
     */
    public static void injectPush(SplashActivity target, PushRegistrar push) {
        target.firebaseService = push;
    }

    /**
     * Stores the InstallReferrerService in the field of the same name, replacing any earlier
     * value.
     */
    public static void injectInstallReferrerService(SplashActivity target, InstallReferrerService installReferrerService) {
        target.installReferrerService = installReferrerService;
    }

    /**
     * The PreferenceStore goes into the field named persistentDataService.
     */
    public static void injectPreferenceStore(SplashActivity target, PreferenceStore preferenceStore) {
        target.persistentDataService = preferenceStore;
    }
}
