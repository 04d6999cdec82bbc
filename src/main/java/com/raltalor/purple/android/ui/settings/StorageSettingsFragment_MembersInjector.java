/*
 * Static setters, each writing one field of StorageSettingsFragment for one dependency. The
 * constructor keeps five providers in this order: content manager, tracking service, consent
 * factory, app config, kiosk. Method names and field names differ in places, so changes should
 * follow the assignment lines.
 */
package com.raltalor.purple.android.ui.settings;

import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.tracking.TrackingService;
import javax.inject.Provider;

/**
 * Despite its name, every inject method here targets StorageSettingsFragment and sets one of its
 * fields.
 */
public final class StorageSettingsFragment_MembersInjector {
    private final Provider<ContentManager> contentManagerProvider;

    private final Provider<TrackingService> trackingServiceProvider;

    /**
     * Provider of the ConsentManagementPlatformFactory, the same type injectConsentManager stores.
     */
    private final Provider<ConsentManagementPlatformFactory> consentManagementPlatformProvider;

    /**
     * Provider of the AppConfig2 that injectConfig stores in appConfigurationManager.
     */
    private final Provider<AppConfig2> appConfigurationManagerProvider;

    private final Provider<KioskBase> kioskContextProvider;

    /**
     * Callers pass the providers in this order, which differs from the order of the inject methods
     * below.
     */
    public StorageSettingsFragment_MembersInjector(
        Provider<ContentManager> contentManagerProvider,
        Provider<TrackingService> trackingServiceProvider,
        Provider<ConsentManagementPlatformFactory> consentManagementPlatformProvider,
        Provider<AppConfig2> appConfigurationManagerProvider,
        Provider<KioskBase> kioskContextProvider) {
        this.contentManagerProvider = contentManagerProvider;
        this.trackingServiceProvider = trackingServiceProvider;
        this.consentManagementPlatformProvider = consentManagementPlatformProvider;
        this.appConfigurationManagerProvider = appConfigurationManagerProvider;
        this.kioskContextProvider = kioskContextProvider;
    }

    /**
     * Stores the AppConfig2 in appConfigurationManager.
     */
    public static void injectConfig(StorageSettingsFragment instance,
            AppConfig2 appConfigurationManager) {
        instance.appConfigurationManager = appConfigurationManager;
    }

    /**
     * Stores the ConsentManagementPlatformFactory in consentManagementPlatform; the parameter is
     * the factory, not a platform instance.
     */
    public static void injectConsentManager(StorageSettingsFragment instance,
            ConsentManagementPlatformFactory consentManagementPlatform) {
        instance.consentManagementPlatformFactory = consentManagementPlatform;
    }

    public static void injectContentManager(StorageSettingsFragment instance,
            ContentManager contentManager) {
        // Replaces any earlier value; no null check is made.
        instance.contentManager = contentManager;
    }

    /**
     * The KioskBase goes to the kioskContext field, although the method name mentions issue
     * cleanup.
     */
    public static void injectKiosk(StorageSettingsFragment instance, KioskBase kioskContext) {
        instance.kioskContext = kioskContext;
    }

    /**
     * Sets trackingManager from the TrackingService; a null argument is stored unchecked.
     */
    public static void injectTracker(StorageSettingsFragment instance,
            TrackingService trackingManager) {
        instance.trackingManager = trackingManager;
    }
}
