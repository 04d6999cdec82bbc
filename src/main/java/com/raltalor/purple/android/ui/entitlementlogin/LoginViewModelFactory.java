/*
 * Builds EntitlementLoginViewModel instances for dagger from five providers. get resolves every
 * provider at call time and hands the values to newInstance, which always constructs a fresh view
 * model, so each get call returns a new instance. Whether the dependencies are shared between
 * those instances depends on the providers themselves. create is a static shorthand for the
 * constructor, and newInstance lets callers that already hold the values skip the providers.
 */
package com.raltalor.purple.android.ui.entitlementlogin;

import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.KioskDownloadController;
import com.raltalor.purple.android.kiosk.config.AppConfig;
import com.raltalor.purple.android.metadata.MetadataSource;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoginViewModelFactory implements dagger.internal.Factory<EntitlementLoginViewModel> {
  // The five provider fields keep the same order as the view model's constructor parameters, which
  // get relies on when passing their values along.
  private final javax.inject.Provider<AppConfig> kioskSettingsProvider;

  private final javax.inject.Provider<MetadataSource> preferencesProvider;

  private final javax.inject.Provider<KioskDownloadController> kioskManagerProvider;

  private final javax.inject.Provider<EntitlementManager> entitlementManagerProvider;

  private final javax.inject.Provider<LoginMode> loginModeProvider;

  public LoginViewModelFactory(javax.inject.Provider<AppConfig> kioskSettingsProvider,
      javax.inject.Provider<MetadataSource> preferencesProvider,
      javax.inject.Provider<KioskDownloadController> kioskManagerProvider,
      javax.inject.Provider<EntitlementManager> entitlementManagerProvider,
      javax.inject.Provider<LoginMode> loginModeProvider) {
    this.kioskSettingsProvider = kioskSettingsProvider;
    this.preferencesProvider = preferencesProvider;
    this.kioskManagerProvider = kioskManagerProvider;
    this.entitlementManagerProvider = entitlementManagerProvider;
    this.loginModeProvider = loginModeProvider;
  }

  @Override
  public EntitlementLoginViewModel get() {
    // Java evaluates the arguments left to right with one provider call each, so an exception from
    // an earlier provider means the later ones are never asked.
    return newInstance(kioskSettingsProvider.get(), preferencesProvider.get(), kioskManagerProvider.get(), entitlementManagerProvider.get(), loginModeProvider.get());
  }

  public static LoginViewModelFactory create(javax.inject.Provider<AppConfig> kioskSettingsProvider,
      javax.inject.Provider<MetadataSource> preferencesProvider,
      javax.inject.Provider<KioskDownloadController> kioskManagerProvider,
      javax.inject.Provider<EntitlementManager> entitlementManagerProvider,
      javax.inject.Provider<LoginMode> loginModeProvider) {
    // Does the same as the constructor and gives a static entry point that takes the providers
    // unchanged.
    return new LoginViewModelFactory(kioskSettingsProvider, preferencesProvider, kioskManagerProvider, entitlementManagerProvider, loginModeProvider);
  }

  public static EntitlementLoginViewModel newInstance(AppConfig kioskSettings,
      MetadataSource preferences, KioskDownloadController kioskManager,
      EntitlementManager entitlementManager, LoginMode loginMode) {
    // Passes the arguments straight through in constructor order and makes no null checks here.
    return new EntitlementLoginViewModel(kioskSettings, preferences, kioskManager, entitlementManager, loginMode);
  }
}
