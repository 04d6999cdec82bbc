/*
 * Supplies a UrlQueryBuilder for dependency injection from KioskModule.provideNetworkClient, which
 * receives the Application, a PurpleKioskContext, a DeviceIdentifier and an AppConfig. All four
 * inputs are resolved in get() and the module's result is null-checked before return.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Application;

import com.raltalor.purple.android.commons.network.UrlQueryBuilder;
import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.kiosk.config.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NetworkClientFactory implements Factory<UrlQueryBuilder> {
    private final Provider<Application> applicationProvider;
    private final Provider<PurpleKioskContext> contextProvider;
    /**
     * Field names do not follow their types: kioskProvider holds the AppConfig provider and
     * settingsProvider the DeviceIdentifier provider, per the constructor.
     */
    private final Provider<AppConfig> kioskProvider;
    private final Provider<DeviceIdentifier> settingsProvider;

    /**
     * DeviceIdentifier comes before AppConfig in this parameter list, the reverse of the field
     * declarations; create and provideNetworkClient use the same order as here.
     */
    public NetworkClientFactory(Provider<Application> applicationProvider, Provider<PurpleKioskContext> contextProvider, Provider<DeviceIdentifier> deviceIdentifierProvider, Provider<AppConfig> appConfigProvider) {
        this.applicationProvider = applicationProvider;
        this.contextProvider = contextProvider;
        this.settingsProvider = deviceIdentifierProvider;
        this.kioskProvider = appConfigProvider;
    }

    public static NetworkClientFactory create(Provider<Application> applicationProvider, Provider<PurpleKioskContext> contextProvider, Provider<DeviceIdentifier> deviceIdentifierProvider, Provider<AppConfig> appConfigProvider) {
        return new NetworkClientFactory(applicationProvider, contextProvider, deviceIdentifierProvider, appConfigProvider);
    }

    public static UrlQueryBuilder provideNetworkClient(Application application, PurpleKioskContext purpleKioskContext, DeviceIdentifier deviceIdentifier, AppConfig appConfig) {
        UrlQueryBuilder urlQueryBuilder = KioskModule.provideNetworkClient(application, purpleKioskContext, deviceIdentifier, appConfig);
        Preconditions.checkNotNullFromProvides(urlQueryBuilder);
        return urlQueryBuilder;
    }

    @Override
    public UrlQueryBuilder get() {
        // Arguments go in as Application, context, DeviceIdentifier, AppConfig, matching
        // provideNetworkClient; each call resolves all four anew.
        return provideNetworkClient(this.applicationProvider.get(), this.contextProvider.get(), this.settingsProvider.get(), this.kioskProvider.get());
    }
}
