package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.files.FileErrorSource;
import com.raltalor.purple.android.push.PushManager;
import com.raltalor.purple.android.resources.ResourceStore;
import com.raltalor.purple.android.tracking.TrackingService;

/**
 * Builds the TrackingService from eight collaborators; every one is resolved on each get().
 */
public final class TrackerFactory implements h.b.d<TrackingService> {
    private final k.a.a<Application> applicationProvider;

    private final k.a.a<ResourceStore> dataProvider;

    private final k.a.a<AppConfig2> configProvider;

    private final k.a.a<ActionUrlManager> actionUrlManagerProvider;

    /**
     * Holds the DeviceIdentifier provider despite its field name.
     */
    private final k.a.a<DeviceIdentifier> trackerModuleProvider;

    private final k.a.a<PushManager> pushManagerProvider;

    /**
     * Holds the FileErrorSource provider despite its field name.
     */
    private final k.a.a<FileErrorSource> settingsProvider;

    private final k.a.a<ConsentManagementPlatform> consentPlatformProvider;

    /**
     * Parameter order here must match create() and provideTracker(); swapping two providers of the
     * same type would still compile.
     */
    public TrackerFactory(k.a.a<Application> applicationProvider, k.a.a<ResourceStore> dataProvider,
    k.a.a<AppConfig2> configProvider, k.a.a<ActionUrlManager> actionUrlManagerProvider,
    k.a.a<DeviceIdentifier> trackerModuleProvider, k.a.a<PushManager> pushManagerProvider,
    k.a.a<FileErrorSource> settingsProvider, k.a.a<ConsentManagementPlatform> consentPlatformProvider) {
        this.applicationProvider = applicationProvider;
        this.dataProvider = dataProvider;
        this.configProvider = configProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.trackerModuleProvider = trackerModuleProvider;
        this.pushManagerProvider = pushManagerProvider;
        this.settingsProvider = settingsProvider;
        this.consentPlatformProvider = consentPlatformProvider;
    }

    @Override
    public TrackingService get() {
        // Providers are called left to right in declaration order, so any side effects of their
        // creation happen in that order.
        return provideTracker(applicationProvider.get(), dataProvider.get(), configProvider.get(), actionUrlManagerProvider.get(), trackerModuleProvider.get(), pushManagerProvider.get(), settingsProvider.get(), consentPlatformProvider.get());
    }

    /**
     * Static creation path with the same eight providers in the same order as the constructor.
     */
    public static TrackerFactory create(k.a.a<Application> applicationProvider,
    k.a.a<ResourceStore> dataProvider, k.a.a<AppConfig2> configProvider,
    k.a.a<ActionUrlManager> actionUrlManagerProvider, k.a.a<DeviceIdentifier> trackerModuleProvider,
    k.a.a<PushManager> pushManagerProvider, k.a.a<FileErrorSource> settingsProvider,
    k.a.a<ConsentManagementPlatform> consentPlatformProvider) {
        return new TrackerFactory(applicationProvider, dataProvider, configProvider, actionUrlManagerProvider, trackerModuleProvider, pushManagerProvider, settingsProvider, consentPlatformProvider);
    }

    /**
     * Usable without a factory instance; callers must pass all eight arguments in AppModule's
     * expected order.
     */
    public static TrackingService provideTracker(Application application, ResourceStore data,
    AppConfig2 config, ActionUrlManager actionUrlManager, DeviceIdentifier trackerModule,
    PushManager pushManager, FileErrorSource settings,
    ConsentManagementPlatform consentPlatform) {
        // All construction work is delegated to AppModule; this method adds no defaults for any
        // argument.
        TrackingService trackingService = AppModule.provideTrackingManager(application, data, config, actionUrlManager, trackerModule, pushManager, settings, consentPlatform);
        h.b.g_2.e(trackingService);
        return trackingService;
    }
}
