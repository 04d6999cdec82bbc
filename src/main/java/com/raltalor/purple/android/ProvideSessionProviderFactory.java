/*
 * Exposes a MetadataRegistry as the MetadataSource type through AppModule.bindAnalyticsTracker.
 * get() resolves the registry and passes it to the static provideSessionStore, which returns what
 * AppModule yields after the null check. Nothing is cached, so each call goes through AppModule
 * again.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.metadata.MetadataRegistry;
import com.raltalor.purple.android.metadata.MetadataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory exposing the MetadataRegistry as a MetadataSource through AppModule.
 */
public final class ProvideSessionProviderFactory implements Factory<MetadataSource> {
  /**
   * Supplies the registry; it is never built inside this factory.
   */
  private final Provider<MetadataRegistry> sourceProvider;

  public ProvideSessionProviderFactory(Provider<MetadataRegistry> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static ProvideSessionProviderFactory create(Provider<MetadataRegistry> sourceProvider) {
    return new ProvideSessionProviderFactory(sourceProvider);
  }

  /**
   * A null from AppModule.bindAnalyticsTracker fails here via checkNotNullFromProvides.
   */
  public static MetadataSource provideSessionStore(MetadataRegistry source) {
    return Preconditions.checkNotNullFromProvides(AppModule.bindAnalyticsTracker(source));
  }

  @Override
  public MetadataSource get() {
    return provideSessionStore(sourceProvider.get());
  }
}
