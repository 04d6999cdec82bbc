package com.raltalor.purple.android.di;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Factory for the ConnectivityManager binding; resolves the context from its provider on every
 * get().
 */
public final class ConnectivityManagerFactory implements h.b.d<ConnectivityManager> {
  private final k.a.a<Context> contextProvider;

  public ConnectivityManagerFactory(k.a.a<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {
    return provideConnectivityManager(contextProvider.get());
  }

  public static ConnectivityManagerFactory create(k.a.a<Context> contextProvider) {
    return new ConnectivityManagerFactory(contextProvider);
  }

  public static ConnectivityManager provideConnectivityManager(Context context) {
    // A null service lookup from AndroidProviders reaches h.b.g_2.e here.
    return h.b.g_2.e(AndroidProviders.getConnectivityManager(context));
  }
}
