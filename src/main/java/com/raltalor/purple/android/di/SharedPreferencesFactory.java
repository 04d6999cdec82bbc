package com.raltalor.purple.android.di;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Factory for the SharedPreferences binding; resolves the context from its provider on every
 * get().
 */
public final class SharedPreferencesFactory implements h.b.d<SharedPreferences> {
  private final k.a.a<Context> contextProvider;

  public SharedPreferencesFactory(k.a.a<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(contextProvider.get());
  }

  public static SharedPreferencesFactory create(k.a.a<Context> contextProvider) {
    return new SharedPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(Context context) {
    // The default preferences from AndroidProviders are passed through h.b.g_2.e before being
    // returned.
    return h.b.g_2.e(AndroidProviders.getSharedPreferences(context));
  }
}
