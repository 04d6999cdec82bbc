package com.raltalor.purple.android.kiosk;

import android.app.Application;

import com.raltalor.purple.android.commons.network.UrlQueryBuilder;
import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.kiosk.config.AppConfig;

import h.b.d;
import h.b.g_2;
import k.a.a;

/**
 * Field names do not match their types: settingsProvider holds the DeviceIdentifier provider and
 * kioskProvider the AppConfig provider.
 */
public final class NetworkClientFactory implements d<UrlQueryBuilder> {
    private final a<Application> applicationProvider;
    private final a<PurpleKioskContext> contextProvider;
    private final a<AppConfig> kioskProvider;
    private final a<DeviceIdentifier> settingsProvider;

    public NetworkClientFactory(a<Application> applicationProvider, a<PurpleKioskContext> contextProvider, a<DeviceIdentifier> deviceIdentifierProvider, a<AppConfig> appConfigProvider) {
        this.applicationProvider = applicationProvider;
        this.contextProvider = contextProvider;
        this.settingsProvider = deviceIdentifierProvider;
        this.kioskProvider = appConfigProvider;
    }

    public static NetworkClientFactory create(a<Application> applicationProvider, a<PurpleKioskContext> contextProvider, a<DeviceIdentifier> deviceIdentifierProvider, a<AppConfig> appConfigProvider) {
        return new NetworkClientFactory(applicationProvider, contextProvider, deviceIdentifierProvider, appConfigProvider);
    }

    /**
     * Argument order is application, kiosk context, device identifier, config; get() must keep
     * this order, as the field names will not guide it.
     */
    public static UrlQueryBuilder provideNetworkClient(Application application, PurpleKioskContext purpleKioskContext, DeviceIdentifier deviceIdentifier, AppConfig appConfig) {
        UrlQueryBuilder urlQueryBuilder = KioskModule.provideNetworkClient(application, purpleKioskContext, deviceIdentifier, appConfig);
        // Checks the builder from KioskModule before returning it.
        g_2.e(urlQueryBuilder);
        return urlQueryBuilder;
    }

    @Override
    public UrlQueryBuilder get() {
        return provideNetworkClient(this.applicationProvider.get(), this.contextProvider.get(), this.settingsProvider.get(), this.kioskProvider.get());
    }
}
