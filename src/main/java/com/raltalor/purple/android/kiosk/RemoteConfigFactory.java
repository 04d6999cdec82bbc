/*
 * Supplies a SettingsStore for dependency injection by resolving a KioskBase and passing it to
 * KioskModule.provideConfig, then null-checking the result.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.config.SettingsStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RemoteConfigFactory implements Factory<SettingsStore> {
    private final Provider<KioskBase> provider;

    public RemoteConfigFactory(Provider<KioskBase> kioskBaseProvider) {
        this.provider = kioskBaseProvider;
    }

    public static RemoteConfigFactory create(Provider<KioskBase> kioskBaseProvider) {
        return new RemoteConfigFactory(kioskBaseProvider);
    }

    public static SettingsStore provideRemoteConfig(KioskBase kioskBase) {
        SettingsStore settingsStore = KioskModule.provideConfig(kioskBase);
        // NullPointerException is raised here if the module returns null, so injection sites never
        // receive a null store.
        Preconditions.checkNotNullFromProvides(settingsStore);
        return settingsStore;
    }

    @Override
    public SettingsStore get() {
        // The KioskBase is looked up on each call.
        return provideRemoteConfig(this.provider.get());
    }
}
