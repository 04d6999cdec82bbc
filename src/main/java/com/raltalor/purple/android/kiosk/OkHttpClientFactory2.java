/*
 * Supplies an OkHttp Interceptor from KioskModule.provideEntitlementInterceptor. It hands over the
 * EntitlementManager lazily, so the manager is resolved only when Lazy.get() is first called.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.entitlement.EntitlementManager;
import dagger.Lazy;
import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.Interceptor;

public final class OkHttpClientFactory2 implements Factory<Interceptor> {
  private final Provider<EntitlementManager> entitlementManagerProvider;

  public OkHttpClientFactory2(Provider<EntitlementManager> entitlementManagerProvider) {
    this.entitlementManagerProvider = entitlementManagerProvider;
  }

  public static OkHttpClientFactory2 create(Provider<EntitlementManager> entitlementManagerProvider) {
    return new OkHttpClientFactory2(entitlementManagerProvider);
  }

  /**
   * DoubleCheck's Lazy caches the first value it obtains, so one interceptor sees a single
   * EntitlementManager across all its get() calls. Each factory get() creates a new Lazy.
   */
  public static Interceptor provideOkHttpClient(Lazy<EntitlementManager> entitlementManager) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(KioskModule.provideEntitlementInterceptor(entitlementManager));
  }

  @Override
  public Interceptor get() {
    // Wraps the provider with DoubleCheck.lazy to produce the Lazy the module expects.
    return provideOkHttpClient(dagger.internal.DoubleCheck.lazy(entitlementManagerProvider));
  }
}
