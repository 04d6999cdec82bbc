/*
 * Exposes PersistentSettings as the SettingsStore binding. get() fetches the settings object, and
 * provideConfigStore returns that same object cast to SettingsStore. This happens after
 * AppModule.bindSettings has been called on it and the null check has passed.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.settings.PersistentSettings;

/**
 * Exposes PersistentSettings as the SettingsStore binding.
 */
public final class ProvideSettingsStoreFactory implements Factory<SettingsStore> {
  private final Provider<PersistentSettings> storageProvider;

  public ProvideSettingsStoreFactory(Provider<PersistentSettings> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public SettingsStore get(  ) {
    return provideConfigStore(storageProvider.get());
  }

  public static ProvideSettingsStoreFactory create(Provider<PersistentSettings> storageProvider) {
    return new ProvideSettingsStoreFactory(storageProvider);
  }

  public static SettingsStore provideConfigStore(PersistentSettings storage) {
    // The bind call's result is ignored; the same storage object flows on.
    AppModule.bindSettings(storage);
    // Comes after bindSettings, so that call receives the object even when it is null, and this
    // line then throws NullPointerException.
    Preconditions.checkNotNullFromProvides(storage);
    // Throws ClassCastException at run time if the storage does not implement SettingsStore.
    return (SettingsStore) storage;
  }
}
