/*
 * Exposes a DefaultResourceStore under the ResourceStore type via AppModule.bindKioskSource. get()
 * fetches the store from its provider, and the static provideSyncService passes it through that
 * AppModule method. It returns whatever AppModule yields once the null check has passed. No store
 * is created or cached in this class.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.resources.DefaultResourceStore;
import com.raltalor.purple.android.resources.ResourceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory exposing DefaultResourceStore as the ResourceStore interface.
 */
public final class ProvideResourceRepositoryFactory implements Factory<ResourceStore> {
  /**
   * Supplies the concrete store; this factory never builds one itself.
   */
  private final Provider<DefaultResourceStore> sourceProvider;

  public ProvideResourceRepositoryFactory(Provider<DefaultResourceStore> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static ProvideResourceRepositoryFactory create(Provider<DefaultResourceStore> sourceProvider) {
    return new ProvideResourceRepositoryFactory(sourceProvider);
  }

  /**
   * Null results from AppModule.bindKioskSource are rejected before injection.
   */
  public static ResourceStore provideSyncService(DefaultResourceStore source) {
    return Preconditions.checkNotNullFromProvides(AppModule.bindKioskSource(source));
  }

  @Override
  public ResourceStore get() {
    return provideSyncService(sourceProvider.get());
  }
}
