/*
 * Supplies an ExtendedPreferenceStore by combining the Application and a PreferenceStore through
 * KioskModule.provideSettingsRepository. Both providers are asked on every get(), the Application
 * first, and the factory caches nothing.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Application;

import com.raltalor.purple.android.preferences.ExtendedPreferenceStore;
import com.raltalor.purple.android.preferences.PreferenceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PurchaseSessionFactory implements Factory<ExtendedPreferenceStore> {
  private final Provider<Application> applicationProvider;

  /**
   * Provider of the PreferenceStore that is passed as the second argument to
   * provideSettingsRepository.
   */
  private final Provider<PreferenceStore> purchaseControllerProvider;

  public PurchaseSessionFactory(Provider<Application> applicationProvider,
      Provider<PreferenceStore> purchaseControllerProvider) {
    this.applicationProvider = applicationProvider;
    this.purchaseControllerProvider = purchaseControllerProvider;
  }

  @Override
  public ExtendedPreferenceStore get() {
    return providePurchaseSession(applicationProvider.get(), purchaseControllerProvider.get());
  }

  public static PurchaseSessionFactory create(Provider<Application> applicationProvider,
      Provider<PreferenceStore> purchaseControllerProvider) {
    return new PurchaseSessionFactory(applicationProvider, purchaseControllerProvider);
  }

  /**
   * A null result from provideSettingsRepository throws NullPointerException rather than reaching
   * the caller.
   */
  public static ExtendedPreferenceStore providePurchaseSession(Application application,
      PreferenceStore purchaseController) {
    return Preconditions.checkNotNullFromProvides(KioskModule.provideSettingsRepository(application, purchaseController));
  }
}
