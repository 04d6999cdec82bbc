package com.raltalor.purple.android;

import com.raltalor.purple.android.config.PurpleDynamicConfigManager;
import com.raltalor.purple.android.config.StringResolver;

/**
 * Exposes a PurpleDynamicConfigManager as the StringResolver binding.
 */
public final class DynamicConfigFactory implements h.b.d<StringResolver> {
  private final k.a.a<PurpleDynamicConfigManager> dynamicConfigManagerProvider;

  public DynamicConfigFactory(k.a.a<PurpleDynamicConfigManager> dynamicConfigManagerProvider) {
    this.dynamicConfigManagerProvider = dynamicConfigManagerProvider;
  }

  @Override
  public StringResolver get(  ) {
    return provideDynamicConfig(dynamicConfigManagerProvider.get());
  }

  public static DynamicConfigFactory create(
      k.a.a<PurpleDynamicConfigManager> dynamicConfigManagerProvider) {
    return new DynamicConfigFactory(dynamicConfigManagerProvider);
  }

  public static StringResolver provideDynamicConfig(PurpleDynamicConfigManager dynamicConfigManager) {
    // The bind call's result is discarded; the manager itself flows on.
    AppModule.bindConfigManager(dynamicConfigManager);
    h.b.g_2.e(dynamicConfigManager);
    // Throws ClassCastException at run time if the manager does not implement StringResolver.
    return (StringResolver) dynamicConfigManager;
  }
}
