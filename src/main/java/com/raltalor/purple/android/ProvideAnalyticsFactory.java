/*
 * Dagger factory for the Analytics binding that resolves only the Application itself. The consent
 * platform, device identifier, app info and change stream are passed to AppModule as unresolved
 * providers. AppModule therefore decides when, or whether, each of those four is obtained; this
 * factory never calls get() on them. The static method returns whatever AppModule builds after a
 * null check, and get() is a thin wrapper over it.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.app.Application;

import com.raltalor.purple.android.config.AppInfo;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.di.tracking.ChangeStream;
import com.raltalor.purple.android.plugin.Analytics;

/**
 * Builds the analytics object; only the application is resolved eagerly.
 */
public final class ProvideAnalyticsFactory implements Factory<Analytics> {

    private final Provider<Application> applicationProvider;

    /**
     * Supplies the ConsentManagementPlatform and is passed on unresolved as the second module
     * argument.
     */
    private final Provider<ConsentManagementPlatform> consentProvider;

    /**
     * Supplies the DeviceIdentifier and is passed on unresolved as the third module argument.
     */
    private final Provider<DeviceIdentifier> trackerProvider;

    /**
     * Supplies the AppInfo and is passed on unresolved as the fourth module argument.
     */
    private final Provider<AppInfo> configProvider;

    /**
     * Supplies the ChangeStream and is passed on unresolved as the last module argument.
     */
    private final Provider<ChangeStream> analyticsProvider;

    public ProvideAnalyticsFactory(Provider<Application> applicationProvider, Provider<ConsentManagementPlatform> consentProvider, Provider<DeviceIdentifier> trackerProvider, Provider<AppInfo> configProvider, Provider<ChangeStream> analyticsProvider) {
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

    public static ProvideAnalyticsFactory create(Provider<Application> applicationProvider, Provider<ConsentManagementPlatform> consentProvider, Provider<DeviceIdentifier> trackerProvider, Provider<AppInfo> configProvider, Provider<ChangeStream> analyticsProvider) {
        return new ProvideAnalyticsFactory(applicationProvider, consentProvider, trackerProvider, configProvider, analyticsProvider);
    }

    /**
     * The returned value comes from the module method for consent; callers get it typed as
     * analytics.
     */
    public static Analytics provideStore(Application store, Provider<ConsentManagementPlatform> consentProvider, Provider<DeviceIdentifier> trackerProvider, Provider<AppInfo> configProvider, Provider<ChangeStream> analyticsProvider) {
        // The Application parameter is named store here; it receives the application that get()
        // resolved.
        Analytics provideStore = AppModule.provideConsentPresenter(store, consentProvider, trackerProvider, configProvider, analyticsProvider);
        // Checked by the shared helper before it is returned.
        Preconditions.checkNotNullFromProvides(provideStore);
        return provideStore;
    }
}
