/*
 * Supplies a PurplePushManager that AppModule.providePushController builds from five injected
 * collaborators. The factory only stores providers and resolves nothing until get(), which pulls
 * one value from each provider and passes them to the static providePushRegistration, where a null
 * result is rejected. create() and the constructor are equivalent entry points. The static method
 * lets a caller that already holds the five values skip the providers.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.push.PurplePushManager;
import com.raltalor.purple.android.push.PushRegistrar;
import com.raltalor.purple.android.push.PushRegistrationService;
import com.raltalor.purple.android.preferences.PreferenceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for PurplePushManager; its five dependencies are resolved afresh on every get().
 */
public final class ProvidePurplePushManagerFactory implements Factory<PurplePushManager> {
  /**
   * Each provider is asked for a value on every get(). Whether that yields a new or a shared
   * object depends on the provider's own scoping.
   */
  private final Provider<PushRegistrar> pushProvider;

  private final Provider<AppConfig2> configProvider;

  private final Provider<PushRegistrationService> pushServiceProvider;

  private final Provider<PreferenceStore> storageProvider;

  private final Provider<MetadataSource> statusProvider;

  public ProvidePurplePushManagerFactory(Provider<PushRegistrar> pushProvider, Provider<AppConfig2> configProvider,
      Provider<PushRegistrationService> pushServiceProvider, Provider<PreferenceStore> storageProvider,
      Provider<MetadataSource> statusProvider) {
    this.pushProvider = pushProvider;
    this.configProvider = configProvider;
    this.pushServiceProvider = pushServiceProvider;
    this.storageProvider = storageProvider;
    this.statusProvider = statusProvider;
  }

  /**
   * Same as calling the constructor; being static, it lets a caller build the factory without an
   * instance.
   */
  public static ProvidePurplePushManagerFactory create(Provider<PushRegistrar> pushProvider,
      Provider<AppConfig2> configProvider, Provider<PushRegistrationService> pushServiceProvider,
      Provider<PreferenceStore> storageProvider, Provider<MetadataSource> statusProvider) {
    return new ProvidePurplePushManagerFactory(pushProvider, configProvider, pushServiceProvider, storageProvider, statusProvider);
  }

  /**
   * Argument order must match AppModule.providePushController; the PushRegistrar is the one given
   * to the component builder's pushModule(). A null result throws via checkNotNullFromProvides.
   */
  public static PurplePushManager providePushRegistration(PushRegistrar push, AppConfig2 config,
      PushRegistrationService pushService, PreferenceStore storage, MetadataSource status) {
    return Preconditions.checkNotNullFromProvides(AppModule.providePushController(push, config, pushService, storage, status));
  }

  @Override
  public PurplePushManager get() {
    // Nothing is cached, so two get() calls run providePushController twice and may return two
    // different managers.
    return providePushRegistration(pushProvider.get(), configProvider.get(), pushServiceProvider.get(), storageProvider.get(), statusProvider.get());
  }
}
