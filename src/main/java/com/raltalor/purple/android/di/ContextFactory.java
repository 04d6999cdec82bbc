package com.raltalor.purple.android.di;

import android.app.Application;
import android.content.Context;

/**
 * Factory for the Context binding; each get() asks the application provider again and wraps
 * AndroidProviders.getContext.
 */
public final class ContextFactory implements h.b.d<Context> {
  private final k.a.a<Application> applicationProvider;

  public ContextFactory(k.a.a<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideContext(applicationProvider.get());
  }

  public static ContextFactory create(k.a.a<Application> applicationProvider) {
    return new ContextFactory(applicationProvider);
  }

  public static Context provideContext(Application application) {
    // The result of AndroidProviders.getContext is passed through h.b.g_2.e before being returned.
    return h.b.g_2.e(AndroidProviders.getContext(application));
  }
}
