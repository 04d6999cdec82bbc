/*
 * Dagger factory that returns the resolved AppConfig2 itself, typed as AppInfo, after calling
 * AppModule.bindDynamicConfig on it. No new object is built, so the AppInfo binding and the
 * AppConfig2 binding refer to the same instance whenever the config provider returns one.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.config.AppInfo;

/**
 * Exposes an AppConfig2 as the AppInfo binding.
 */
public final class ProvideAppFeaturesFactory implements Factory<AppInfo> {
  /**
   * Resolved on every get(); a scoped provider makes every AppInfo the same config object.
   */
  private final Provider<AppConfig2> configProvider;

  public ProvideAppFeaturesFactory(Provider<AppConfig2> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public AppInfo get(  ) {
    return provideConfig(configProvider.get());
  }

  public static ProvideAppFeaturesFactory create(Provider<AppConfig2> configProvider) {
    return new ProvideAppFeaturesFactory(configProvider);
  }

  public static AppInfo provideConfig(AppConfig2 config) {
    // The bind call's return value is ignored; only the passed config flows on.
    AppModule.bindDynamicConfig(config);
    // The null check is made on the incoming config, not on a module result, so a null from the
    // config provider fails here before the cast.
    Preconditions.checkNotNullFromProvides(config);
    // Throws ClassCastException at run time if the config does not implement AppInfo.
    return (AppInfo) config;
  }
}
