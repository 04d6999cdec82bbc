/*
 * Dagger factory that turns the resolved AppConfig2 into a FileErrorSource. It calls
 * AppModule.provideInteractionTracker and returns whatever object that method builds from the
 * config.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.files.FileErrorSource;

/**
 * Builds the FileErrorSource from the app config through AppModule.
 */
public final class ProvideAppInfoFactory implements Factory<FileErrorSource> {
  /**
   * Supplies the config that is handed unchanged to AppModule.
   */
  private final Provider<AppConfig2> configProvider;

  public ProvideAppInfoFactory(Provider<AppConfig2> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public FileErrorSource get(  ) {
    // The config is resolved freshly on each call.
    return provideSettings(configProvider.get());
  }

  public static ProvideAppInfoFactory create(Provider<AppConfig2> configProvider) {
    return new ProvideAppInfoFactory(configProvider);
  }

  public static FileErrorSource provideSettings(AppConfig2 config) {
    // The error source is obtained from AppModule's interaction tracker method.
    FileErrorSource errorSource = AppModule.provideInteractionTracker(config);
    // A null error source from AppModule throws NullPointerException here, so it never reaches an
    // injection site.
    Preconditions.checkNotNullFromProvides(errorSource);
    return errorSource;
  }
}
