/*
 * Supplies the EntitlementApi by passing the Retrofit instance from its provider to
 * KioskModule.provideEntitlementApi, and asks the provider for a Retrofit again on each get().
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.entitlement.EntitlementApi;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class EntitlementServiceFactory implements Factory<EntitlementApi> {
  private final Provider<Retrofit> retrofitProvider;

  public EntitlementServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static EntitlementServiceFactory create(Provider<Retrofit> retrofitProvider) {
    return new EntitlementServiceFactory(retrofitProvider);
  }

  public static EntitlementApi provideEntitlementService(Retrofit retrofit) {
    // The module result passes through checkNotNullFromProvides before being returned.
    return dagger.internal.Preconditions.checkNotNullFromProvides(KioskModule.provideEntitlementApi(retrofit));
  }

  @Override
  public EntitlementApi get() {
    // Whether repeated calls share one Retrofit, and so build on the same instance, depends on how
    // the Retrofit provider is scoped.
    return provideEntitlementService(retrofitProvider.get());
  }
}
