/*
 * Supplies a ContentManager by fetching a KioskBase and asking KioskModule.provideContentStore for
 * it; each get() repeats both steps, since nothing is cached here.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.content.ContentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContentSourceFactory implements Factory<ContentManager> {
  private final Provider<KioskBase> hostProvider;

  public ContentSourceFactory(Provider<KioskBase> hostProvider) {
    this.hostProvider = hostProvider;
  }

  @Override
  public ContentManager get() {
    return provideContentSource(hostProvider.get());
  }

  public static ContentSourceFactory create(Provider<KioskBase> hostProvider) {
    return new ContentSourceFactory(hostProvider);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException if the module method yields null.
   */
  public static ContentManager provideContentSource(KioskBase host) {
    return Preconditions.checkNotNullFromProvides(KioskModule.provideContentStore(host));
  }
}
