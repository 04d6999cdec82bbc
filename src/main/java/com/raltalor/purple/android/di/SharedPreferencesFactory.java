/*
 * Supplies the default SharedPreferences through Dagger's Factory interface. Each call to get()
 * takes a Context from the injected provider, and the static provide method resolves that
 * context's default preferences via AndroidProviders.
 */
package com.raltalor.purple.android.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public SharedPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(contextProvider.get());
  }

  public static SharedPreferencesFactory create(Provider<Context> contextProvider) {
    return new SharedPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(Context context) {
    // Throws if the preference lookup returns null, so nothing receiving this value gets null.
    return Preconditions.checkNotNullFromProvides(AndroidProviders.getSharedPreferences(context));
  }
}
