package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.config.SettingsStore;

import h.b.d;
import h.b.g_2;
import k.a.a;

/**
 * Supplies a SettingsStore taken from the current KioskBase through KioskModule on each call.
 */
public final class RemoteConfigFactory implements d<SettingsStore> {
    private final a<KioskBase> provider;

    public RemoteConfigFactory(a<KioskBase> kioskBaseProvider) {
        this.provider = kioskBaseProvider;
    }

    public static RemoteConfigFactory create(a<KioskBase> kioskBaseProvider) {
        return new RemoteConfigFactory(kioskBaseProvider);
    }

    public static SettingsStore provideRemoteConfig(KioskBase kioskBase) {
        SettingsStore settingsStore = KioskModule.provideConfig(kioskBase);
        // Checks the settings store from KioskModule before it is returned.
        g_2.e(settingsStore);
        return settingsStore;
    }

    @Override
    public SettingsStore get() {
        return provideRemoteConfig(this.provider.get());
    }
}
