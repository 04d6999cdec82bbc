package com.raltalor.purple.android.ui.onboarding;

import com.raltalor.purple.android.config.AppInfo;
import com.raltalor.purple.android.config.StringResolver;
import com.raltalor.purple.android.preferences.PreferenceStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SettingsViewModelFactory implements h.b.d<OnboardingViewModel> {
  private final k.a.a<PreferenceStore> settingsStoreProvider;

  private final k.a.a<AppInfo> configLoaderProvider;

  private final k.a.a<StringResolver> configProvider;

  public SettingsViewModelFactory(k.a.a<PreferenceStore> settingsStoreProvider,
      k.a.a<AppInfo> configLoaderProvider, k.a.a<StringResolver> configProvider) {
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
  public static SettingsViewModelFactory create(k.a.a<PreferenceStore> settingsStoreProvider,
      k.a.a<AppInfo> configLoaderProvider, k.a.a<StringResolver> configProvider) {
    return new SettingsViewModelFactory(settingsStoreProvider, configLoaderProvider, configProvider);
  }

  // The configProvider parameter is a StringResolver despite its name; argument order must match
  // the OnboardingViewModel constructor.
  public static OnboardingViewModel newInstance(PreferenceStore settingsStore, AppInfo configLoader,
      StringResolver configProvider) {
    return new OnboardingViewModel(settingsStore, configLoader, configProvider);
  }
}
