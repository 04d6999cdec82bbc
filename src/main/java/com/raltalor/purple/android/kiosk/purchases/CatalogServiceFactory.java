package com.raltalor.purple.android.kiosk.purchases;

import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.kiosk.AnalyticsTracker;
import com.raltalor.purple.android.preferences.PreferenceStore;

/**
 * Builds a SubscriptionCodeRepository from the catalog repository, preference store and analytics
 * tracker.
 */
public final class CatalogServiceFactory implements h.b.d<SubscriptionCodeRepository> {
  private final k.a.a<GraphQLCatalogRepository> catalogRepositoryProvider;

  private final k.a.a<PreferenceStore> preferenceStoreProvider;

  private final k.a.a<AnalyticsTracker> analyticsTrackerProvider;

  public CatalogServiceFactory(
      k.a.a<GraphQLCatalogRepository> catalogRepositoryProvider,
      k.a.a<PreferenceStore> preferenceStoreProvider,
      k.a.a<AnalyticsTracker> analyticsTrackerProvider) {
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static CatalogServiceFactory create(
      k.a.a<GraphQLCatalogRepository> catalogRepositoryProvider,
      k.a.a<PreferenceStore> preferenceStoreProvider,
      k.a.a<AnalyticsTracker> analyticsTrackerProvider) {
    return new CatalogServiceFactory(catalogRepositoryProvider, preferenceStoreProvider, analyticsTrackerProvider);
  }

  public static SubscriptionCodeRepository newInstance(
      GraphQLCatalogRepository catalogRepository, PreferenceStore preferenceStore,
      AnalyticsTracker analyticsTracker) {
    return new SubscriptionCodeRepository(catalogRepository, preferenceStore, analyticsTracker);
  }

  /**
   * Each call asks all three providers again and builds a new repository, so any sharing has to
   * come from the providers or the caller.
   */
  @Override
  public SubscriptionCodeRepository get() {
    return newInstance(catalogRepositoryProvider.get(), preferenceStoreProvider.get(), analyticsTrackerProvider.get());
  }
}
