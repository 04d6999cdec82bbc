/*
 * Supplies the GraphQLCatalogSynchronizer for injection by taking nine dependencies from their
 * providers and passing them, in a fixed order, to KioskModule.provideCatalog. The providers are
 * stored once at construction. Each get() call asks every provider for a value and goes through
 * the static provideCatalogRepository, which also rejects a null result. The factory keeps no
 * result of its own, so whether callers share one synchronizer depends on how they and the
 * providers are scoped.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Application;
import com.raltalor.purple.android.bookmarks.BookmarkRepository;
import com.raltalor.purple.android.catalog.GraphQLCatalogSynchronizer;
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase;
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.kiosk.purchases.BillingService;
import com.raltalor.purple.android.preferences.PreferenceStore;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CatalogRepositoryFactory2 implements Factory<GraphQLCatalogSynchronizer> {
  private final Provider<Application> applicationProvider;

  private final Provider<GraphQLCatalogRepository> graphqlClientProvider;

  private final Provider<BillingService> kioskServiceProvider;

  private final Provider<KioskDownloadController> contentManagerProvider;

  private final Provider<KioskRepository> kioskRepositoryProvider;

  private final Provider<KioskFragmentHost> catalogProvider;

  private final Provider<CatalogDatabase> databaseProvider;

  private final Provider<PreferenceStore> issueStoreProvider;

  private final Provider<BookmarkRepository> bookmarksProvider;

  public CatalogRepositoryFactory2(Provider<Application> applicationProvider, Provider<GraphQLCatalogRepository> graphqlClientProvider, Provider<BillingService> kioskServiceProvider, Provider<KioskDownloadController> contentManagerProvider, Provider<KioskRepository> kioskRepositoryProvider, Provider<KioskFragmentHost> catalogProvider, Provider<CatalogDatabase> databaseProvider, Provider<PreferenceStore> issueStoreProvider, Provider<BookmarkRepository> bookmarksProvider) {
    this.applicationProvider = applicationProvider;
    this.graphqlClientProvider = graphqlClientProvider;
    this.kioskServiceProvider = kioskServiceProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.kioskRepositoryProvider = kioskRepositoryProvider;
    this.catalogProvider = catalogProvider;
    this.databaseProvider = databaseProvider;
    this.issueStoreProvider = issueStoreProvider;
    this.bookmarksProvider = bookmarksProvider;
  }

  /**
   * Forwards its nine providers unchanged to the constructor and holds no logic of its own, so a
   * new dependency has to be added to the fields, the constructor, this method,
   * provideCatalogRepository and get() together.
   */
  public static CatalogRepositoryFactory2 create(Provider<Application> applicationProvider,
      Provider<GraphQLCatalogRepository> graphqlClientProvider,
      Provider<BillingService> kioskServiceProvider,
      Provider<KioskDownloadController> contentManagerProvider,
      Provider<KioskRepository> kioskRepositoryProvider,
      Provider<KioskFragmentHost> catalogProvider, Provider<CatalogDatabase> databaseProvider,
      Provider<PreferenceStore> issueStoreProvider,
      Provider<BookmarkRepository> bookmarksProvider) {
    return new CatalogRepositoryFactory2(applicationProvider, graphqlClientProvider, kioskServiceProvider, contentManagerProvider, kioskRepositoryProvider, catalogProvider, databaseProvider, issueStoreProvider, bookmarksProvider);
  }

  /**
   * Can be called without a factory instance by code that already holds the nine values. The
   * module's result goes through checkNotNullFromProvides, which throws a NullPointerException if
   * KioskModule.provideCatalog returned null, so this method never returns null.
   */
  public static GraphQLCatalogSynchronizer provideCatalogRepository(Application application,
      GraphQLCatalogRepository graphqlClient, BillingService kioskService,
      KioskDownloadController contentManager, KioskRepository kioskRepository,
      KioskFragmentHost catalog, CatalogDatabase database, PreferenceStore issueStore,
      BookmarkRepository bookmarks) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(KioskModule.provideCatalog(application, graphqlClient, kioskService, contentManager, kioskRepository, catalog, database, issueStore, bookmarks));
  }

  @Override
  public GraphQLCatalogSynchronizer get() {
    // Each provider is asked once per call, in parameter order, so if a provider creates new
    // objects, each get() builds on fresh dependencies. The catalogProvider value goes to the
    // catalog parameter and the issueStoreProvider value goes to issueStore, matching their
    // positions in provideCatalog.
    return provideCatalogRepository(applicationProvider.get(), graphqlClientProvider.get(), kioskServiceProvider.get(), contentManagerProvider.get(), kioskRepositoryProvider.get(), catalogProvider.get(), databaseProvider.get(), issueStoreProvider.get(), bookmarksProvider.get());
  }
}
