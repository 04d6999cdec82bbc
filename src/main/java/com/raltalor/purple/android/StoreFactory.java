package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.config.AppInfo;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.di.tracking.ChangeStream;
import com.raltalor.purple.android.plugin.Analytics;

/**
 * Builds the analytics object; only the application is resolved eagerly.
 */
public final class StoreFactory implements h.b.d<Analytics> {

    private final k.a.a<Application> applicationProvider;

    private final k.a.a<ConsentManagementPlatform> consentProvider;

    private final k.a.a<DeviceIdentifier> trackerProvider;

    private final k.a.a<AppInfo> configProvider;

    private final k.a.a<ChangeStream> analyticsProvider;

    public StoreFactory(k.a.a<Application> applicationProvider, k.a.a<ConsentManagementPlatform> consentProvider, k.a.a<DeviceIdentifier> trackerProvider, k.a.a<AppInfo> configProvider, k.a.a<ChangeStream> analyticsProvider) {
        this.applicationProvider = applicationProvider;
        this.consentProvider = consentProvider;
        this.trackerProvider = trackerProvider;
        this.configProvider = configProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public Analytics get() {
        // The application is resolved now, the other four are handed on as providers so the module
        // can get them later.
        return provideStore(this.applicationProvider.get(), this.consentProvider, this.trackerProvider, this.configProvider, this.analyticsProvider);
    }

    public static StoreFactory create(k.a.a<Application> applicationProvider, k.a.a<ConsentManagementPlatform> consentProvider, k.a.a<DeviceIdentifier> trackerProvider, k.a.a<AppInfo> configProvider, k.a.a<ChangeStream> analyticsProvider) {
        return new StoreFactory(applicationProvider, consentProvider, trackerProvider, configProvider, analyticsProvider);
    }

    /**
     * The returned value comes from the module method for consent; callers get it typed as
     * analytics.
     */
    public static Analytics provideStore(Application store, k.a.a<ConsentManagementPlatform> consentProvider, k.a.a<DeviceIdentifier> trackerProvider, k.a.a<AppInfo> configProvider, k.a.a<ChangeStream> analyticsProvider) {
        Analytics provideStore = AppModule.provideConsentPresenter(store, consentProvider, trackerProvider, configProvider, analyticsProvider);
        // Checked by the shared helper before it is returned.
        h.b.g_2.e(provideStore);
        return provideStore;
    }
}
