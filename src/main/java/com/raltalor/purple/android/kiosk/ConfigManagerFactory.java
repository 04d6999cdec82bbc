/*
 * Supplies a StringResolver by taking a KioskBase from its provider and handing it to
 * KioskModule.provideNotificationConfig; the factory keeps no result, so each get() asks the
 * module again.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.config.StringResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigManagerFactory implements Factory<StringResolver> {
    private final Provider<KioskBase> hostProvider;

    public ConfigManagerFactory(Provider<KioskBase> hostProvider) {
        this.hostProvider = hostProvider;
    }

    @Override
    public StringResolver get() {
        return provideConfigManager(hostProvider.get());
    }

    /**
     * A null from the module raises NullPointerException here instead of being returned.
     */
    public static StringResolver provideConfigManager(KioskBase host) {
        return Preconditions.checkNotNullFromProvides(KioskModule.provideNotificationConfig(host));
    }
}
