/*
 * Exposes an AppLifecycleTracker as a ChangeStream. get() resolves the tracker and passes it to
 * the static provideStore, which calls AppModule.bindDataStore and returns that call's result once
 * it passes the null check.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.di.tracking.AppLifecycleTracker;
import com.raltalor.purple.android.di.tracking.ChangeStream;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory exposing an AppLifecycleTracker as a ChangeStream.
 */
public final class ProvideMetadataSourceFactory implements Factory<ChangeStream> {
  /**
   * Called on every get(); the factory adds no caching of its own.
   */
  private final Provider<AppLifecycleTracker> sourceProvider;

  public ProvideMetadataSourceFactory(Provider<AppLifecycleTracker> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static ProvideMetadataSourceFactory create(Provider<AppLifecycleTracker> sourceProvider) {
    return new ProvideMetadataSourceFactory(sourceProvider);
  }

  /**
   * Null results from AppModule.bindDataStore are rejected here rather than injected.
   */
  public static ChangeStream provideStore(AppLifecycleTracker source) {
    // The Dagger helper returns its argument unchanged when it is non-null, which is what lets the
    // check and the return share one expression.
    return Preconditions.checkNotNullFromProvides(AppModule.bindDataStore(source));
  }

  @Override
  public ChangeStream get() {
    // Resolves the tracker, then takes the same static path that component code can call directly.
    return provideStore(sourceProvider.get());
  }
}
