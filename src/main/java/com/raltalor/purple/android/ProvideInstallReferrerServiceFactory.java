/*
 * Exposes an AndroidInstallReferrerService under the InstallReferrerService interface. get()
 * resolves the concrete service and passes it to the static provideConfigStore. That method hands
 * the service to AppModule.bindConfigStore, null-checks it and returns that same instance.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.di.app.AndroidInstallReferrerService;
import com.raltalor.purple.android.di.app.InstallReferrerService;

/**
 * Factory exposing the Android install referrer service under the InstallReferrerService type.
 */
public final class ProvideInstallReferrerServiceFactory
  implements Factory<InstallReferrerService>
{
  /**
   * Supplies the concrete service; it is called on every get(), so instance reuse comes from this
   * provider's scope, not from the factory.
   */
  private final Provider<AndroidInstallReferrerService> provider;

  public ProvideInstallReferrerServiceFactory(Provider<AndroidInstallReferrerService> paramProvider)
  {
    provider = paramProvider;
  }
  
  public static ProvideInstallReferrerServiceFactory create(Provider<AndroidInstallReferrerService> paramProvider)
  {
    return new ProvideInstallReferrerServiceFactory(paramProvider);
  }
  
  public static InstallReferrerService provideConfigStore(AndroidInstallReferrerService paramAndroidInstallReferrerService)
  {
    // The binding's return value is ignored; the same instance is checked and cast below.
    AppModule.bindConfigStore(paramAndroidInstallReferrerService);
    // A null service fails here with NullPointerException, after the bind call has already been
    // given it.
    Preconditions.checkNotNullFromProvides(paramAndroidInstallReferrerService);
    // The cast only widens to the interface type; no new object is created.
    return (InstallReferrerService)paramAndroidInstallReferrerService;
  }
  
  @Override
  public InstallReferrerService get()
  {
    // Resolves on each call and goes through the same static path that component code can call
    // directly.
    return provideConfigStore((AndroidInstallReferrerService)provider.get());
  }
}
