package com.raltalor.purple.android;

import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.settings.PersistentSettings;

/**
 * Exposes PersistentSettings as the SettingsStore binding.
 */
public final class ConfigStoreFactory implements h.b.d<SettingsStore> {
  private final k.a.a<PersistentSettings> storageProvider;

  public ConfigStoreFactory(k.a.a<PersistentSettings> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public SettingsStore get(  ) {
    return provideConfigStore(storageProvider.get());
  }

  public static ConfigStoreFactory create(k.a.a<PersistentSettings> storageProvider) {
    return new ConfigStoreFactory(storageProvider);
  }

  public static SettingsStore provideConfigStore(PersistentSettings storage) {
    // The bind call's result is ignored; the same storage object flows on.
    AppModule.bindSettings(storage);
    h.b.g_2.e(storage);
    // Throws ClassCastException at run time if the storage does not implement SettingsStore.
    return (SettingsStore) storage;
  }
}
