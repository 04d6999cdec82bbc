package com.raltalor.purple.android;

import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.config.AppInfo;

/**
 * Exposes an AppConfig2 as the AppInfo binding.
 */
public final class ConfigProviderFactory implements h.b.d<AppInfo> {
  private final k.a.a<AppConfig2> configProvider;

  public ConfigProviderFactory(k.a.a<AppConfig2> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public AppInfo get(  ) {
    return provideConfig(configProvider.get());
  }

  public static ConfigProviderFactory create(k.a.a<AppConfig2> configProvider) {
    return new ConfigProviderFactory(configProvider);
  }

  public static AppInfo provideConfig(AppConfig2 config) {
    // The bind call's return value is ignored; only the passed config flows on.
    AppModule.bindDynamicConfig(config);
    h.b.g_2.e(config);
    // Throws ClassCastException at run time if the config does not implement AppInfo.
    return (AppInfo) config;
  }
}
