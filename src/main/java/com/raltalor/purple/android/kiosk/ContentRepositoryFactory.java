/*
 * Supplies a RequestFactory that is the PackageUrlResolver instance itself, after passing it
 * through KioskModule.bindContentHost; because the resolver is returned as the RequestFactory, its
 * type must be assignable to RequestFactory.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.content.RequestFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContentRepositoryFactory implements Factory<RequestFactory> {
  private final Provider<PackageUrlResolver> hostProvider;

  public ContentRepositoryFactory(Provider<PackageUrlResolver> hostProvider) {
    this.hostProvider = hostProvider;
  }

  @Override
  public RequestFactory get() {
    return provideContentRepository(hostProvider.get());
  }

  public static ContentRepositoryFactory create(Provider<PackageUrlResolver> hostProvider) {
    return new ContentRepositoryFactory(hostProvider);
  }

  public static RequestFactory provideContentRepository(PackageUrlResolver host) {
    // Called only for its effect; any value it returns is not what this method hands out.
    KioskModule.bindContentHost(host);
    // A null host from the provider surfaces here as NullPointerException.
    return Preconditions.checkNotNullFromProvides(host);
  }
}
