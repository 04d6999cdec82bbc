package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.files.FileErrorSource;
import com.raltalor.purple.android.feedback.FeedbackEmailManager;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.listeners.ModuleRegistry;
import com.raltalor.purple.android.resources.ResourceStore;
import com.raltalor.purple.android.tracking.TrackingService;

/**
 * Builds a FeedbackEmailManager from seven providers; each get() call resolves every provider
 * again and asks AppModule for a new instance.
 */
public final class ApplicationServiceFactory implements h.b.d<FeedbackEmailManager> {
    private final k.a.a<DeviceIdentifier> appSettingsProvider;

    private final k.a.a<Application> applicationProvider;

    private final k.a.a<FileErrorSource> accountProvider;

    private final k.a.a<KioskBase> kioskProvider;

    private final k.a.a<ModuleRegistry> deviceProvider;

    private final k.a.a<ResourceStore> sessionStoreProvider;

    private final k.a.a<TrackingService> trackingProvider;

    /**
     * Parameter order differs from field declaration order; create and provideService use this
     * same order, so callers must match it positionally.
     */
    public ApplicationServiceFactory(k.a.a<Application> applicationProvider, k.a.a<ResourceStore> sessionStoreProvider, k.a.a<DeviceIdentifier> appSettingsProvider, k.a.a<KioskBase> kioskProvider, k.a.a<ModuleRegistry> deviceProvider, k.a.a<TrackingService> trackingProvider, k.a.a<FileErrorSource> accountProvider) {
        this.applicationProvider = applicationProvider;
        this.sessionStoreProvider = sessionStoreProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.kioskProvider = kioskProvider;
        this.deviceProvider = deviceProvider;
        this.trackingProvider = trackingProvider;
        this.accountProvider = accountProvider;
    }

    public static ApplicationServiceFactory create(k.a.a<Application> applicationProvider, k.a.a<ResourceStore> sessionStoreProvider, k.a.a<DeviceIdentifier> appSettingsProvider, k.a.a<KioskBase> kioskProvider, k.a.a<ModuleRegistry> deviceProvider, k.a.a<TrackingService> trackingProvider, k.a.a<FileErrorSource> accountProvider) {
        return new ApplicationServiceFactory(applicationProvider, sessionStoreProvider, appSettingsProvider, kioskProvider, deviceProvider, trackingProvider, accountProvider);
    }

    /**
     * Static so generated component code can call it directly with already resolved dependencies,
     * bypassing the providers.
     */
    public static FeedbackEmailManager provideService(Application application, ResourceStore sessionStore, DeviceIdentifier appSettings, KioskBase kiosk, ModuleRegistry device, TrackingService tracking, FileErrorSource account) {
        FeedbackEmailManager service = AppModule.provideReadingController(application, sessionStore, appSettings, kiosk, device, tracking, account);
        // Checks the module result before returning it, so a null from AppModule fails here rather
        // than later in a consumer.
        h.b.g_2.e(service);
        return service;
    }

    @Override
    public FeedbackEmailManager get() {
        return provideService(this.applicationProvider.get(), this.sessionStoreProvider.get(), this.appSettingsProvider.get(), this.kioskProvider.get(), this.deviceProvider.get(), this.trackingProvider.get(), this.accountProvider.get());
    }
}
