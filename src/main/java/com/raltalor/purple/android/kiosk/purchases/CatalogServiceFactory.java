/*
 * Dagger factory that builds a SubscriptionCodeRepository from a GraphQL catalog repository, a
 * preference store and an analytics tracker. Its product is the same repository type that
 * AssetFactory takes and casts into a SubscriptionCodesManager.
 */
package com.raltalor.purple.android.kiosk.purchases;

import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.kiosk.AnalyticsTracker;
import com.raltalor.purple.android.preferences.PreferenceStore;

/**
 * Unlike the module-backed factories, it calls the repository constructor itself and holds no
 * module.
 */
public final class CatalogServiceFactory implements dagger.internal.Factory<SubscriptionCodeRepository> {
  private final javax.inject.Provider<GraphQLCatalogRepository> catalogRepositoryProvider;

  private final javax.inject.Provider<PreferenceStore> preferenceStoreProvider;

  private final javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider;

  public CatalogServiceFactory(
      javax.inject.Provider<GraphQLCatalogRepository> catalogRepositoryProvider,
      javax.inject.Provider<PreferenceStore> preferenceStoreProvider,
      javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  /**
   * Static creation mirrors the constructor and adds nothing else.
   */
  public static CatalogServiceFactory create(
      javax.inject.Provider<GraphQLCatalogRepository> catalogRepositoryProvider,
      javax.inject.Provider<PreferenceStore> preferenceStoreProvider,
      javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new CatalogServiceFactory(catalogRepositoryProvider, preferenceStoreProvider, analyticsTrackerProvider);
  }

  /**
   * Constructor arguments keep this order: catalog, preferences, analytics.
   */
  public static SubscriptionCodeRepository newInstance(
      GraphQLCatalogRepository catalogRepository, PreferenceStore preferenceStore,
      AnalyticsTracker analyticsTracker) {
    return new SubscriptionCodeRepository(catalogRepository, preferenceStore, analyticsTracker);
  }

  @Override
  public SubscriptionCodeRepository get() {
    // Each call pulls all three dependencies and creates a new repository, so two calls give two
    // separate instances unless a caller keeps one.
    return newInstance(catalogRepositoryProvider.get(), preferenceStoreProvider.get(), analyticsTrackerProvider.get());
  }
}
