/*
 * Dagger factory with no inputs that returns the DelegatingMessageListener from
 * AppModule.provideContentRepository after a null check.
 */
package com.raltalor.purple.android;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.content.DelegatingMessageListener;

/**
 * Stateless factory; one shared instance is handed out by create().
 */
public final class ProvideContentCacheFactory implements Factory<DelegatingMessageListener> {
  @Override
  public DelegatingMessageListener get(  ) {
    return provideContentRepository();
  }

  public static ProvideContentCacheFactory create() {
    // The holder class defers creating the instance until first use, and class initialisation
    // makes that one-time.
    return InstanceHolder.INSTANCE;
  }

  /**
   * Static, so code without a factory instance gets the same checked result.
   */
  public static DelegatingMessageListener provideContentRepository() {
    // Each call asks AppModule again, so reuse depends on AppModule.
    DelegatingMessageListener listener = AppModule.provideContentRepository();
    Preconditions.checkNotNullFromProvides(listener);
    return listener;
  }

  /**
   * Nested so that INSTANCE is created only when create() first touches this holder class.
   */
  private static final class InstanceHolder {
    private static final ProvideContentCacheFactory INSTANCE = new ProvideContentCacheFactory();
  }
}
