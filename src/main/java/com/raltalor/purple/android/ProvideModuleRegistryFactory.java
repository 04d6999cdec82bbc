/*
 * Builds a ModuleRegistry through AppModule.provideContentViewModel from the Application and an
 * AppConfig2. get() resolves both providers, application first, and passes the values to the
 * static provideReadingManager. That method null-checks the module result and returns it in one
 * expression. The factory holds only the two providers and no built instance.
 */
package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.listeners.ModuleRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for ModuleRegistry built from the application and config; each get() pulls both
 * dependencies again.
 */
public final class ProvideModuleRegistryFactory implements Factory<ModuleRegistry> {
  /**
   * First argument to the module; resolved before the config on each call.
   */
  private final Provider<Application> applicationProvider;

  /**
   * Second argument; re-read on every get(), so a changed config value reaches the next registry
   * built.
   */
  private final Provider<AppConfig2> configProvider;

  public ProvideModuleRegistryFactory(Provider<Application> applicationProvider,
      Provider<AppConfig2> configProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
  }

  public static ProvideModuleRegistryFactory create(Provider<Application> applicationProvider,
      Provider<AppConfig2> configProvider) {
    return new ProvideModuleRegistryFactory(applicationProvider, configProvider);
  }

  /**
   * Delegates to AppModule.provideContentViewModel; a null return throws before reaching any
   * injection site.
   */
  public static ModuleRegistry provideReadingManager(Application application, AppConfig2 config) {
    // checkNotNullFromProvides returns the same reference when it is non-null, so the result goes
    // straight back to the caller.
    return Preconditions.checkNotNullFromProvides(AppModule.provideContentViewModel(application, config));
  }

  @Override
  public ModuleRegistry get() {
    // Left-to-right evaluation means a failure in the application provider stops the call before
    // the config provider is called.
    return provideReadingManager(applicationProvider.get(), configProvider.get());
  }
}
