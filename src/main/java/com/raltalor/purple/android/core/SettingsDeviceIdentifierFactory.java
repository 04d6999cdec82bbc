/*
 * Builds SettingsDeviceIdentifier instances for dependency injection. The three providers are
 * held, and get() pulls a value from each on every call and passes them to newInstance, so each
 * get() yields a new identifier with its own cached id. Being in the same package lets it reach
 * the package-private constructor.
 */
package com.raltalor.purple.android.core;

import android.app.Application;

import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.preferences.PreferenceStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsDeviceIdentifierFactory implements Factory<SettingsDeviceIdentifier> {
  private final Provider<Application> applicationProvider;
  
  private final Provider<PreferenceStore> settingsStoreProvider;
  
  private final Provider<MetadataSource> lifecycleListenerProvider;
  
  public SettingsDeviceIdentifierFactory(Provider<Application> paramAProvider, Provider<PreferenceStore> paramAProvider1, Provider<MetadataSource> paramAProvider2) {
    this.applicationProvider = paramAProvider;
    this.settingsStoreProvider = paramAProvider1;
    this.lifecycleListenerProvider = paramAProvider2;
  }
  
  public static SettingsDeviceIdentifierFactory create(Provider<Application> paramAProvider, Provider<PreferenceStore> paramAProvider1, Provider<MetadataSource> paramAProvider2) {
    return new SettingsDeviceIdentifierFactory(paramAProvider, paramAProvider1, paramAProvider2);
  }
  
  /**
   * Static path that skips the providers, for callers that already hold the three dependencies;
   * the metadata source may be null.
   */
  public static SettingsDeviceIdentifier newInstance(Application paramApplication, PreferenceStore paramPreferenceStore, MetadataSource paramMetadataSource) {
    return new SettingsDeviceIdentifier(paramApplication, paramPreferenceStore, paramMetadataSource);
  }
  
  @Override
  public SettingsDeviceIdentifier get() {
    return newInstance(this.applicationProvider.get(), this.settingsStoreProvider.get(), this.lifecycleListenerProvider.get());
  }
}
