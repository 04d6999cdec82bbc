/*
 * Supplies an HttpUrl by passing the AppConfig from its provider to KioskModule.provideGraphqlUrl.
 * A null result makes checkNotNullFromProvides throw a NullPointerException.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.config.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.HttpUrl;

public final class OkHttpBuilderFactory implements Factory<HttpUrl> {
  private final Provider<AppConfig> kioskStoreProvider;

  public OkHttpBuilderFactory(Provider<AppConfig> kioskStoreProvider) {
    this.kioskStoreProvider = kioskStoreProvider;
  }

  public static OkHttpBuilderFactory create(Provider<AppConfig> kioskStoreProvider) {
    return new OkHttpBuilderFactory(kioskStoreProvider);
  }

  public static HttpUrl provideOkHttpBuilder(AppConfig kioskStore) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(KioskModule.provideGraphqlUrl(kioskStore));
  }

  @Override
  public HttpUrl get() {
    // The config is fetched from its provider on every call.
    return provideOkHttpBuilder(kioskStoreProvider.get());
  }
}
