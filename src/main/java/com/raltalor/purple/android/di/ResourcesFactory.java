package com.raltalor.purple.android.di;

import android.app.Application;
import android.content.res.Resources;

/**
 * Factory for the Resources binding; resolves the application from its provider on every get().
 */
public final class ResourcesFactory implements h.b.d<Resources> {
  private final k.a.a<Application> applicationProvider;

  public ResourcesFactory(k.a.a<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Resources get() {
    return provideResources(applicationProvider.get());
  }

  public static ResourcesFactory create(k.a.a<Application> applicationProvider) {
    return new ResourcesFactory(applicationProvider);
  }

  public static Resources provideResources(Application application) {
    // Resources from the application are passed through h.b.g_2.e before being returned.
    return h.b.g_2.e(AndroidProviders.getResources(application));
  }
}
