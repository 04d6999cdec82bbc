/*
 * Supplies AppInfo for dependency injection: get() resolves a KioskBase, passes it to
 * KioskModule.provideAppConfig and returns the result after a null check.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.config.AppInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigFactory implements Factory<AppInfo> {
    private final Provider<KioskBase> provider;

    public ConfigFactory(Provider<KioskBase> kioskBaseProvider) {
        this.provider = kioskBaseProvider;
    }

    public static ConfigFactory create(Provider<KioskBase> kioskBaseProvider) {
        return new ConfigFactory(kioskBaseProvider);
    }

    public static AppInfo provideConfig(KioskBase kioskBase) {
        AppInfo appInfo = KioskModule.provideAppConfig(kioskBase);
        // A null AppInfo from the module raises NullPointerException here instead of reaching an
        // injection site.
        Preconditions.checkNotNullFromProvides(appInfo);
        return appInfo;
    }

    @Override
    public AppInfo get() {
        return provideConfig(this.provider.get());
    }
}
