package com.raltalor.purple.android;

import com.raltalor.purple.android.di.app.AndroidInstallReferrerService;
import com.raltalor.purple.android.di.app.InstallReferrerService;

/**
 * Factory exposing the Android install referrer service under the InstallReferrerService type.
 */
public final class InstallReferrerServiceFactory
  implements h.b.d<InstallReferrerService>
{
  private final k.a.a<AndroidInstallReferrerService> provider;

  public InstallReferrerServiceFactory(k.a.a<AndroidInstallReferrerService> paramProvider)
  {
    provider = paramProvider;
  }
  
  public static InstallReferrerServiceFactory create(k.a.a<AndroidInstallReferrerService> paramProvider)
  {
    return new InstallReferrerServiceFactory(paramProvider);
  }
  
  public static InstallReferrerService provideConfigStore(AndroidInstallReferrerService paramAndroidInstallReferrerService)
  {
    // The binding's return value is ignored; the same instance is checked and cast below.
    AppModule.bindConfigStore(paramAndroidInstallReferrerService);
    h.b.g_2.e(paramAndroidInstallReferrerService);
    // The cast only widens to the interface type; no new object is created.
    return (InstallReferrerService)paramAndroidInstallReferrerService;
  }
  
  @Override
  public InstallReferrerService get()
  {
    return provideConfigStore((AndroidInstallReferrerService)provider.get());
  }
}
