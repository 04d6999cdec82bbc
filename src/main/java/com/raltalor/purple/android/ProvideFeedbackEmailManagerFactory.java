/*
 * Supplies FeedbackEmailManager instances by resolving seven dependencies and handing them, in one
 * fixed positional order, to AppModule.provideReadingController. create and the constructor only
 * store the providers. get() is the only method that calls them, and it forwards the resolved
 * values to provideService, which null-checks the module's result before returning it. The only
 * state is the seven final provider fields, so nothing is cached between calls and every call's
 * result comes straight from the module.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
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
public final class ProvideFeedbackEmailManagerFactory implements Factory<FeedbackEmailManager> {
    /**
     * Fields are filled by constructor parameter position, not by name; the declared type is what
     * decides which dependency lands in each one.
     */
    private final Provider<DeviceIdentifier> appSettingsProvider;

    private final Provider<Application> applicationProvider;

    private final Provider<FileErrorSource> accountProvider;

    private final Provider<KioskBase> kioskProvider;

    private final Provider<ModuleRegistry> deviceProvider;

    private final Provider<ResourceStore> sessionStoreProvider;

    private final Provider<TrackingService> trackingProvider;

    /**
     * Parameter order differs from field declaration order; create and provideService use this
     * same order, so callers must match it positionally.
     */
    public ProvideFeedbackEmailManagerFactory(Provider<Application> applicationProvider, Provider<ResourceStore> sessionStoreProvider, Provider<DeviceIdentifier> appSettingsProvider, Provider<KioskBase> kioskProvider, Provider<ModuleRegistry> deviceProvider, Provider<TrackingService> trackingProvider, Provider<FileErrorSource> accountProvider) {
        // Each parameter goes to the field of the same type; the assignment order here has no
        // effect, since no provider is called until get().
        this.applicationProvider = applicationProvider;
        this.sessionStoreProvider = sessionStoreProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.kioskProvider = kioskProvider;
        this.deviceProvider = deviceProvider;
        this.trackingProvider = trackingProvider;
        this.accountProvider = accountProvider;
    }

    public static ProvideFeedbackEmailManagerFactory create(Provider<Application> applicationProvider, Provider<ResourceStore> sessionStoreProvider, Provider<DeviceIdentifier> appSettingsProvider, Provider<KioskBase> kioskProvider, Provider<ModuleRegistry> deviceProvider, Provider<TrackingService> trackingProvider, Provider<FileErrorSource> accountProvider) {
        return new ProvideFeedbackEmailManagerFactory(applicationProvider, sessionStoreProvider, appSettingsProvider, kioskProvider, deviceProvider, trackingProvider, accountProvider);
    }

    /**
     * Static so generated component code can call it directly with already resolved dependencies,
     * bypassing the providers.
     */
    public static FeedbackEmailManager provideService(Application application, ResourceStore sessionStore, DeviceIdentifier appSettings, KioskBase kiosk, ModuleRegistry device, TrackingService tracking, FileErrorSource account) {
        // Arguments keep the constructor order; AppModule takes them in this exact sequence, so a
        // reorder that still type-checks would silently change which value the module receives.
        FeedbackEmailManager service = AppModule.provideReadingController(application, sessionStore, appSettings, kiosk, device, tracking, account);
        // Checks the module result before returning it, so a null from AppModule fails here rather
        // than later in a consumer.
        Preconditions.checkNotNullFromProvides(service);
        return service;
    }

    @Override
    public FeedbackEmailManager get() {
        // Java evaluates these left to right, so the order is application, session store, app
        // settings, kiosk, device, tracking, account; if any provider throws, the later ones are
        // not called and AppModule is never reached.
        return provideService(this.applicationProvider.get(), this.sessionStoreProvider.get(), this.appSettingsProvider.get(), this.kioskProvider.get(), this.deviceProvider.get(), this.trackingProvider.get(), this.accountProvider.get());
    }
}
