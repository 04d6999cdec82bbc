/*
 * Supplies the system ConnectivityManager through Dagger's Factory interface. Each call to get()
 * pulls a fresh Context from the injected provider and hands it to the static provide method,
 * which delegates the lookup to AndroidProviders.
 */
package com.raltalor.purple.android.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.content.Context;
import android.net.ConnectivityManager;

public final class ConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final Provider<Context> contextProvider;

  public ConnectivityManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {
    return provideConnectivityManager(contextProvider.get());
  }

  public static ConnectivityManagerFactory create(Provider<Context> contextProvider) {
    return new ConnectivityManagerFactory(contextProvider);
  }

  public static ConnectivityManager provideConnectivityManager(Context context) {
    // Throws instead of handing null to the dependent object when the system service lookup yields
    // null.
    return Preconditions.checkNotNullFromProvides(AndroidProviders.getConnectivityManager(context));
  }
}
