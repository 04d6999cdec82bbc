package com.raltalor.purple.android;

import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.files.FileErrorSource;

/**
 * Builds the FileErrorSource from the app config through AppModule.
 */
public final class SettingsFactory implements h.b.d<FileErrorSource> {
  private final k.a.a<AppConfig2> configProvider;

  public SettingsFactory(k.a.a<AppConfig2> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public FileErrorSource get(  ) {
    // The config is resolved freshly on each call.
    return provideSettings(configProvider.get());
  }

  public static SettingsFactory create(k.a.a<AppConfig2> configProvider) {
    return new SettingsFactory(configProvider);
  }

  public static FileErrorSource provideSettings(AppConfig2 config) {
    // The error source is obtained from AppModule's interaction tracker method.
    FileErrorSource errorSource = AppModule.provideInteractionTracker(config);
    h.b.g_2.e(errorSource);
    return errorSource;
  }
}
