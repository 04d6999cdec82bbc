/*
 * Dagger factory that builds an AppStatusChecker from an AppStatusManager and a
 * DefaultResourceStore. get() pulls both dependencies from their providers at call time, so each
 * call constructs a new checker with whatever instances the providers return. newChecker builds a
 * checker directly from instances, without providers.
 */
package com.raltalor.purple.android.status;

import com.raltalor.purple.android.resources.DefaultResourceStore;

public final class StatusProviderFactory implements dagger.internal.Factory<AppStatusChecker> {
   private final javax.inject.Provider<AppStatusManager> updaterProvider;
   private final javax.inject.Provider<DefaultResourceStore> configProvider;

   public StatusProviderFactory(javax.inject.Provider<AppStatusManager> updaterProvider, javax.inject.Provider<DefaultResourceStore> configProvider) {
      this.updaterProvider = updaterProvider;
      this.configProvider = configProvider;
   }

   public static StatusProviderFactory create(javax.inject.Provider<AppStatusManager> updaterProvider, javax.inject.Provider<DefaultResourceStore> configProvider) {
      return new StatusProviderFactory(updaterProvider, configProvider);
   }

   public static AppStatusChecker newChecker(AppStatusManager updater, DefaultResourceStore config) {
      return new AppStatusChecker(updater, config);
   }

   @Override
   public AppStatusChecker get() {
      return newChecker(updaterProvider.get(), configProvider.get());
   }
}
