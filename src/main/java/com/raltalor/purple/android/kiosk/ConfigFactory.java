package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.config.AppInfo;

import h.b.d;
import h.b.g_2;
import k.a.a;

/**
 * Produces AppInfo from the current KioskBase via KioskModule on each get() call.
 */
public final class ConfigFactory implements d<AppInfo> {
    private final a<KioskBase> provider;

    public ConfigFactory(a<KioskBase> kioskBaseProvider) {
        this.provider = kioskBaseProvider;
    }

    public static ConfigFactory create(a<KioskBase> kioskBaseProvider) {
        return new ConfigFactory(kioskBaseProvider);
    }

    public static AppInfo provideConfig(KioskBase kioskBase) {
        AppInfo appInfo = KioskModule.provideAppConfig(kioskBase);
        // Checks the value before it is returned.
        g_2.e(appInfo);
        return appInfo;
    }

    @Override
    public AppInfo get() {
        return provideConfig(this.provider.get());
    }
}
