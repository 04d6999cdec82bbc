/*
 * Builds a PreferenceStore through AppModule.provideSettings from Android Resources and
 * SharedPreferences. get() resolves resources first and preferences second, then passes both to
 * the static provideResourceStore. That method delegates to the module and null-checks the result.
 * The factory stores only the two providers and caches no store.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.raltalor.purple.android.preferences.PreferenceStore;

/**
 * Builds a PreferenceStore from Resources and SharedPreferences through AppModule.
 */
public final class ProvidePreferenceStoreFactory implements Factory<PreferenceStore> {
  /**
   * First argument to the module; called on every get() before the preferences provider.
   */
  private final Provider<Resources> resourcesProvider;

  /**
   * Second argument; if the resources provider throws, this one is not called.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  public ProvidePreferenceStoreFactory(Provider<Resources> resourcesProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.resourcesProvider = resourcesProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PreferenceStore get(  ) {
    // Resources are resolved before preferences, both on each call.
    return provideResourceStore(resourcesProvider.get(), preferencesProvider.get());
  }

  public static ProvidePreferenceStoreFactory create(Provider<Resources> resourcesProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new ProvidePreferenceStoreFactory(resourcesProvider, preferencesProvider);
  }

  /**
   * Static path; callers must pass resources first and preferences second.
   */
  public static PreferenceStore provideResourceStore(Resources resources,
      SharedPreferences preferences) {
    // Any defaults read from resources and values from preferences are combined inside AppModule.
    PreferenceStore store = AppModule.provideSettings(resources, preferences);
    // A null store from the module throws NullPointerException here, before any consumer sees it.
    Preconditions.checkNotNullFromProvides(store);
    return store;
  }
}
