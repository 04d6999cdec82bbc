package com.raltalor.purple.android;

import com.raltalor.purple.android.di.tracking.AppLifecycleTracker;
import com.raltalor.purple.android.di.tracking.ChangeStream;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory exposing an AppLifecycleTracker as a ChangeStream.
 */
public final class StoreFactory2 implements Factory<ChangeStream> {
  private final Provider<AppLifecycleTracker> sourceProvider;

  public StoreFactory2(Provider<AppLifecycleTracker> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static StoreFactory2 create(Provider<AppLifecycleTracker> sourceProvider) {
    return new StoreFactory2(sourceProvider);
  }

  /**
   * Null results from AppModule.bindDataStore are rejected here rather than injected.
   */
  public static ChangeStream provideStore(AppLifecycleTracker source) {
    return Preconditions.checkNotNullFromProvides(AppModule.bindDataStore(source));
  }

  @Override
  public ChangeStream get() {
    return provideStore(sourceProvider.get());
  }
}
