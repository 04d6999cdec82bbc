/*
 * Supplies the TrackingService that AppModule.provideTrackingManager assembles from eight
 * collaborators: the Application, a ResourceStore, the AppConfig2, the ActionUrlManager, a
 * DeviceIdentifier, the PushManager, a FileErrorSource and the ConsentManagementPlatform. The
 * factory stores one provider per collaborator and resolves none of them until get(). get() passes
 * the eight values to the static provideTracker, which returns AppModule's result or throws
 * NullPointerException when it is null. Because nothing is cached here, each get() builds another
 * service unless AppModule or the providers share instances.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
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
public final class ProvideTrackingServiceFactory implements Factory<TrackingService> {
    private final Provider<Application> applicationProvider;

    /**
     * Yields the ResourceStore, the second argument to provideTracker.
     */
    private final Provider<ResourceStore> dataProvider;

    /**
     * Yields the AppConfig2, the third argument.
     */
    private final Provider<AppConfig2> configProvider;

    /**
     * Yields the ActionUrlManager, the fourth argument. ActionUrlDispatcher registers itself with
     * a manager of this same type.
     */
    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    /**
     * Holds the DeviceIdentifier provider despite its field name.
     */
    private final Provider<DeviceIdentifier> trackerModuleProvider;

    /**
     * Typed as the PushManager interface, so any binding of that type is accepted here, such as
     * the one ProvidePushManagerFactory supplies.
     */
    private final Provider<PushManager> pushManagerProvider;

    /**
     * Holds the FileErrorSource provider despite its field name.
     */
    private final Provider<FileErrorSource> settingsProvider;

    /**
     * Resolved last in get(), after every other collaborator has been obtained.
     */
    private final Provider<ConsentManagementPlatform> consentPlatformProvider;

    /**
     * Parameter order here must match create() and provideTracker(); swapping two providers of the
     * same type would still compile.
     */
    public ProvideTrackingServiceFactory(Provider<Application> applicationProvider, Provider<ResourceStore> dataProvider,
    Provider<AppConfig2> configProvider, Provider<ActionUrlManager> actionUrlManagerProvider,
    Provider<DeviceIdentifier> trackerModuleProvider, Provider<PushManager> pushManagerProvider,
    Provider<FileErrorSource> settingsProvider, Provider<ConsentManagementPlatform> consentPlatformProvider) {
        // Only stores the providers and calls none of them, so building the factory creates no
        // collaborator.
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
    public static ProvideTrackingServiceFactory create(Provider<Application> applicationProvider,
    Provider<ResourceStore> dataProvider, Provider<AppConfig2> configProvider,
    Provider<ActionUrlManager> actionUrlManagerProvider, Provider<DeviceIdentifier> trackerModuleProvider,
    Provider<PushManager> pushManagerProvider, Provider<FileErrorSource> settingsProvider,
    Provider<ConsentManagementPlatform> consentPlatformProvider) {
        // Identical to the constructor; the static form lets callers build the factory without
        // naming the constructor.
        return new ProvideTrackingServiceFactory(applicationProvider, dataProvider, configProvider, actionUrlManagerProvider, trackerModuleProvider, pushManagerProvider, settingsProvider, consentPlatformProvider);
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
        // A null from AppModule throws NullPointerException here, so callers never receive a null
        // TrackingService.
        Preconditions.checkNotNullFromProvides(trackingService);
        // AppModule's instance is returned as is, with no wrapping.
        return trackingService;
    }
}
