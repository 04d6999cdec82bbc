package com.raltalor.purple.android.core;

import android.app.Application;

import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.preferences.PreferenceStore;

import k.a.a;

/**
 * Builds a new identifier on every get call, so any sharing of one instance must come from how
 * this factory is used.
 */
public final class SettingsDeviceIdentifierFactory implements h.b.d<SettingsDeviceIdentifier> {
  private final a<Application> applicationProvider;
  
  private final a<PreferenceStore> settingsStoreProvider;
  
  private final a<MetadataSource> lifecycleListenerProvider;
  
  public SettingsDeviceIdentifierFactory(a<Application> paramAProvider, a<PreferenceStore> paramAProvider1, a<MetadataSource> paramAProvider2) {
    this.applicationProvider = paramAProvider;
    this.settingsStoreProvider = paramAProvider1;
    this.lifecycleListenerProvider = paramAProvider2;
  }
  
  public static SettingsDeviceIdentifierFactory create(a<Application> paramAProvider, a<PreferenceStore> paramAProvider1, a<MetadataSource> paramAProvider2) {
    return new SettingsDeviceIdentifierFactory(paramAProvider, paramAProvider1, paramAProvider2);
  }
  
  /**
   * Passes its arguments straight to the constructor; a null metadata source is accepted.
   */
  public static SettingsDeviceIdentifier newInstance(Application paramApplication, PreferenceStore paramPreferenceStore, MetadataSource paramMetadataSource) {
    return new SettingsDeviceIdentifier(paramApplication, paramPreferenceStore, paramMetadataSource);
  }
  
  @Override
  public SettingsDeviceIdentifier get() {
    // Each provider is asked for its value at every call, not once at construction.
    return newInstance(this.applicationProvider.get(), this.settingsStoreProvider.get(), this.lifecycleListenerProvider.get());
  }
}
