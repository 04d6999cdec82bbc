/*
 * Supplies the application Context through Dagger's Factory interface. Each call to get() fetches
 * the Application from its provider, and the static provide method returns it as a Context via
 * AndroidProviders.
 */
package com.raltalor.purple.android.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.app.Application;
import android.content.Context;

public final class ContextFactory implements Factory<Context> {
  private final Provider<Application> applicationProvider;

  public ContextFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideContext(applicationProvider.get());
  }

  public static ContextFactory create(Provider<Application> applicationProvider) {
    return new ContextFactory(applicationProvider);
  }

  public static Context provideContext(Application application) {
    // The Application itself is the Context, so this check fails only when the provider yielded
    // null.
    return Preconditions.checkNotNullFromProvides(AndroidProviders.getContext(application));
  }
}
