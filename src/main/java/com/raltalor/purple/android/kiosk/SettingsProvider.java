/*
 * Factory for the PreferenceStore. get pulls Resources and SharedPreferences from its providers
 * and passes them to KioskModule.provideSettingsStore, throwing NullPointerException if that
 * returns null. Nothing is cached here; the component supplies the caching.
 */
package com.raltalor.purple.android.kiosk;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.raltalor.purple.android.preferences.PreferenceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsProvider implements Factory<PreferenceStore> {
  private final Provider<Resources> resourcesProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public SettingsProvider(
      Provider<Resources> resourcesParam, Provider<SharedPreferences> preferencesParam) {
    this.resourcesProvider = resourcesParam;
    this.preferencesProvider = preferencesParam;
  }

  @Override
  public PreferenceStore get() {
    return provideSettings(resourcesProvider.get(), preferencesProvider.get());
  }

  public static SettingsProvider create(
      Provider<Resources> resourcesParam, Provider<SharedPreferences> preferencesParam) {
    return new SettingsProvider(resourcesParam, preferencesParam);
  }

  /**
   * The static path used by get; called directly with already-resolved arguments, it applies the
   * same null check.
   */
  public static PreferenceStore provideSettings(
      Resources resources, SharedPreferences preferences) {
    return Preconditions.checkNotNullFromProvides(KioskModule.provideSettingsStore(resources, preferences));
  }
}
