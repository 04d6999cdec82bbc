/*
 * Supplies the PushRegistrationService that AppModule.provideRetrofitPushService creates from a
 * Retrofit instance. get() resolves Retrofit and passes it to the static createPushService. That
 * method throws NullPointerException if AppModule returns null, instead of handing the null on.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.push.PushRegistrationService;

import retrofit2.Retrofit;

/**
 * Factory producing the push registration service from a Retrofit provider.
 */
public final class ProvidePushRegistrationServiceFactory
  implements Factory<PushRegistrationService>
{
  /**
   * Source of the Retrofit instance. A new service is requested from AppModule on every get(),
   * with no caching in this class.
   */
  private final Provider<Retrofit> provider;
  
  public ProvidePushRegistrationServiceFactory(Provider<Retrofit> paramProvider)
  {
    provider = paramProvider;
  }
  
  public static ProvidePushRegistrationServiceFactory create(Provider<Retrofit> paramProvider)
  {
    return new ProvidePushRegistrationServiceFactory(paramProvider);
  }
  
  public static PushRegistrationService createPushService(Retrofit paramRetrofit)
  {
    PushRegistrationService localService = AppModule.provideRetrofitPushService(paramRetrofit);
    // Checks the provided service before it is handed to consumers.
    Preconditions.checkNotNullFromProvides(localService);
    return localService;
  }
  
  @Override
  public PushRegistrationService get()
  {
    // Resolves Retrofit lazily, at the moment the service is requested.
    return createPushService((Retrofit)provider.get());
  }
}
