/*
 * Exposes a PurpleDynamicConfigManager under the StringResolver type. get() resolves the manager
 * and routes it through the static provideDynamicConfig. That method hands it to
 * AppModule.bindConfigManager, null-checks it and returns the same object cast to StringResolver,
 * so no new object is made along the way.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.config.PurpleDynamicConfigManager;
import com.raltalor.purple.android.config.StringResolver;

/**
 * Exposes a PurpleDynamicConfigManager as the StringResolver binding.
 */
public final class ProvideDynamicConfigFactory implements Factory<StringResolver> {
  /**
   * Resolved on every get(); this factory keeps no instance, so reuse of one manager depends on
   * the provider's scope.
   */
  private final Provider<PurpleDynamicConfigManager> dynamicConfigManagerProvider;

  public ProvideDynamicConfigFactory(Provider<PurpleDynamicConfigManager> dynamicConfigManagerProvider) {
    this.dynamicConfigManagerProvider = dynamicConfigManagerProvider;
  }

  @Override
  public StringResolver get(  ) {
    return provideDynamicConfig(dynamicConfigManagerProvider.get());
  }

  public static ProvideDynamicConfigFactory create(
      Provider<PurpleDynamicConfigManager> dynamicConfigManagerProvider) {
    return new ProvideDynamicConfigFactory(dynamicConfigManagerProvider);
  }

  public static StringResolver provideDynamicConfig(PurpleDynamicConfigManager dynamicConfigManager) {
    // The bind call's result is discarded; the manager itself flows on.
    AppModule.bindConfigManager(dynamicConfigManager);
    // Throws NullPointerException for a null manager, so a null never reaches a StringResolver
    // consumer.
    Preconditions.checkNotNullFromProvides(dynamicConfigManager);
    // Throws ClassCastException at run time if the manager does not implement StringResolver.
    return (StringResolver) dynamicConfigManager;
  }
}
