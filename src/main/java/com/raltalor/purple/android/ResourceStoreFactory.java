package com.raltalor.purple.android;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.raltalor.purple.android.preferences.PreferenceStore;

/**
 * Builds a PreferenceStore from Resources and SharedPreferences through AppModule.
 */
public final class ResourceStoreFactory implements h.b.d<PreferenceStore> {
  private final k.a.a<Resources> resourcesProvider;

  private final k.a.a<SharedPreferences> preferencesProvider;

  public ResourceStoreFactory(k.a.a<Resources> resourcesProvider,
      k.a.a<SharedPreferences> preferencesProvider) {
    this.resourcesProvider = resourcesProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PreferenceStore get(  ) {
    // Resources are resolved before preferences, both on each call.
    return provideResourceStore(resourcesProvider.get(), preferencesProvider.get());
  }

  public static ResourceStoreFactory create(k.a.a<Resources> resourcesProvider,
      k.a.a<SharedPreferences> preferencesProvider) {
    return new ResourceStoreFactory(resourcesProvider, preferencesProvider);
  }

  /**
   * Static path; callers must pass resources first and preferences second.
   */
  public static PreferenceStore provideResourceStore(Resources resources,
      SharedPreferences preferences) {
    // Any defaults read from resources and values from preferences are combined inside AppModule.
    PreferenceStore store = AppModule.provideSettings(resources, preferences);
    h.b.g_2.e(store);
    return store;
  }
}
