/*
 * Supplies the application Resources through Dagger's Factory interface. Each call to get()
 * fetches the Application from its provider, and the static provide method reads its resources via
 * AndroidProviders.
 */
package com.raltalor.purple.android.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.app.Application;
import android.content.res.Resources;

public final class ResourcesFactory implements Factory<Resources> {
  private final Provider<Application> applicationProvider;

  public ResourcesFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Resources get() {
    return provideResources(applicationProvider.get());
  }

  public static ResourcesFactory create(Provider<Application> applicationProvider) {
    return new ResourcesFactory(applicationProvider);
  }

  public static Resources provideResources(Application application) {
    // Rejects a null Resources result with an exception rather than passing null on to the object
    // being built.
    return Preconditions.checkNotNullFromProvides(AndroidProviders.getResources(application));
  }
}
