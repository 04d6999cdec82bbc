package com.raltalor.purple.android;

import com.raltalor.purple.android.cmp.CmpFactory;
import com.raltalor.purple.android.consent.ConsentManagementPlatform;

/**
 * Builds the ConsentManagementPlatform from a CmpFactory through AppModule.
 */
public final class ConsentManagementPlatformFactory implements h.b.d<ConsentManagementPlatform> {
  private final k.a.a<CmpFactory> cmpProvider;

  public ConsentManagementPlatformFactory(
      k.a.a<CmpFactory> cmpProvider) {
    this.cmpProvider = cmpProvider;
  }

  @Override
  public ConsentManagementPlatform get(  ) {
    // The CmpFactory is resolved freshly on every call.
    return provideConsentManagementPlatform(cmpProvider.get());
  }

  public static ConsentManagementPlatformFactory create(
      k.a.a<CmpFactory> cmpProvider) {
    return new ConsentManagementPlatformFactory(cmpProvider);
  }

  /**
   * Static path usable without a factory instance.
   */
  public static ConsentManagementPlatform provideConsentManagementPlatform(
      CmpFactory cmp) {
    // Which platform is returned is decided entirely inside AppModule.
    ConsentManagementPlatform platform = AppModule.provideConsentManagementPlatform(cmp);
    h.b.g_2.e(platform);
    return platform;
  }
}
