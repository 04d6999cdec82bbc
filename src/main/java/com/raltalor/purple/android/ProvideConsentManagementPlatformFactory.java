/*
 * Dagger factory that turns a ConsentManagementPlatformFactory into the ConsentManagementPlatform
 * binding. The resolved factory is handed to AppModule.provideConsentManagementPlatform, whose
 * result is null-checked and returned.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;

/**
 * Builds the ConsentManagementPlatform from a ConsentManagementPlatformFactory through AppModule.
 */
public final class ProvideConsentManagementPlatformFactory implements Factory<ConsentManagementPlatform> {
  /**
   * Supplies the platform factory, not the platform itself.
   */
  private final Provider<ConsentManagementPlatformFactory> cmpProvider;

  public ProvideConsentManagementPlatformFactory(
      Provider<ConsentManagementPlatformFactory> cmpProvider) {
    this.cmpProvider = cmpProvider;
  }

  @Override
  public ConsentManagementPlatform get(  ) {
    // The ConsentManagementPlatformFactory is resolved freshly on every call.
    return provideConsentManagementPlatform(cmpProvider.get());
  }

  public static ProvideConsentManagementPlatformFactory create(
      Provider<ConsentManagementPlatformFactory> cmpProvider) {
    return new ProvideConsentManagementPlatformFactory(cmpProvider);
  }

  /**
   * Static path usable without a factory instance.
   */
  public static ConsentManagementPlatform provideConsentManagementPlatform(
      ConsentManagementPlatformFactory cmp) {
    // Which platform is returned is decided entirely inside AppModule.
    ConsentManagementPlatform platform = AppModule.provideConsentManagementPlatform(cmp);
    // A null platform from AppModule throws NullPointerException here, so it never reaches an
    // injection site.
    Preconditions.checkNotNullFromProvides(platform);
    return platform;
  }
}
