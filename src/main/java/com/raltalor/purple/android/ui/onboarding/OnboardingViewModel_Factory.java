/*
 * Produces OnboardingViewModel instances for injection. create() wraps three providers; get()
 * resolves them in declaration order and passes the results to newInstance(), which calls the view
 * model's constructor. Callers that already hold the three values can call newInstance directly.
 */
package com.raltalor.purple.android.ui.onboarding;

import com.raltalor.purple.android.config.AppInfo;
import com.raltalor.purple.android.config.StringResolver;
import com.raltalor.purple.android.preferences.PreferenceStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OnboardingViewModel_Factory implements dagger.internal.Factory<OnboardingViewModel> {
  // Supplies the PreferenceStore, passed first to the view model.
  private final javax.inject.Provider<PreferenceStore> settingsStoreProvider;

  // Supplies the AppInfo, passed second.
  private final javax.inject.Provider<AppInfo> configLoaderProvider;

  // Supplies the StringResolver, passed third.
  private final javax.inject.Provider<StringResolver> configProvider;

  // Stores the providers in the same order as create() and newInstance(), and resolves none of
  // them.
  public OnboardingViewModel_Factory(javax.inject.Provider<PreferenceStore> settingsStoreProvider,
      javax.inject.Provider<AppInfo> configLoaderProvider, javax.inject.Provider<StringResolver> configProvider) {
    this.settingsStoreProvider = settingsStoreProvider;
    this.configLoaderProvider = configLoaderProvider;
    this.configProvider = configProvider;
  }

  // A new view model is built on every call from freshly resolved providers.
  @Override
  public OnboardingViewModel get() {
    return newInstance(settingsStoreProvider.get(), configLoaderProvider.get(), configProvider.get());
  }

  // Static creation entry point; providers stay unresolved until get().
  public static OnboardingViewModel_Factory create(javax.inject.Provider<PreferenceStore> settingsStoreProvider,
      javax.inject.Provider<AppInfo> configLoaderProvider, javax.inject.Provider<StringResolver> configProvider) {
    return new OnboardingViewModel_Factory(settingsStoreProvider, configLoaderProvider, configProvider);
  }

  // The configProvider parameter is a StringResolver despite its name; argument order must match
  // the OnboardingViewModel constructor.
  public static OnboardingViewModel newInstance(PreferenceStore settingsStore, AppInfo configLoader,
      StringResolver configProvider) {
    return new OnboardingViewModel(settingsStore, configLoader, configProvider);
  }
}
