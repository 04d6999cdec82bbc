package com.raltalor.purple.android;

import com.raltalor.purple.android.push.PushRegistrationService;

import retrofit2.t;

/**
 * Factory producing the push registration service from a Retrofit provider.
 */
public final class PushRegistrationServiceFactory
  implements h.b.d<PushRegistrationService>
{
  private final k.a.a<t> provider;
  
  public PushRegistrationServiceFactory(k.a.a<t> paramProvider)
  {
    provider = paramProvider;
  }
  
  public static PushRegistrationServiceFactory create(k.a.a<t> paramProvider)
  {
    return new PushRegistrationServiceFactory(paramProvider);
  }
  
  public static PushRegistrationService createPushService(t paramRetrofit)
  {
    PushRegistrationService localService = AppModule.provideRetrofitPushService(paramRetrofit);
    // Checks the provided service before it is handed to consumers.
    h.b.g_2.e(localService);
    return localService;
  }
  
  @Override
  public PushRegistrationService get()
  {
    // Resolves Retrofit lazily, at the moment the service is requested.
    return createPushService((t)provider.get());
  }
}
