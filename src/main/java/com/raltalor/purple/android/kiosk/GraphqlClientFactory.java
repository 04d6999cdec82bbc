/*
 * Supplies the GraphQLCatalogRepository from six provided dependencies: the Application, an
 * HttpUrl, a CatalogApi, an OkHttpClient, the CatalogDatabase and a KioskBase. get() takes a value
 * from each provider and delegates to the static provideGraphqlClient. Several field names differ
 * from the types they hold: okHttpBuilderProvider supplies an HttpUrl, graphqlConfigProvider a
 * CatalogApi and contextProvider a KioskBase. When rewiring, follow the types, not the names.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Application;
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase;
import com.raltalor.purple.android.catalog.graphql.CatalogApi;
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class GraphqlClientFactory implements Factory<GraphQLCatalogRepository> {
  private final Provider<Application> applicationProvider;

  /**
   * Supplies the HttpUrl that goes to the module as the second argument, not an OkHttp builder.
   */
  private final Provider<HttpUrl> okHttpBuilderProvider;

  private final Provider<CatalogApi> graphqlConfigProvider;

  private final Provider<okhttp3.OkHttpClient> httpClientProvider;

  private final Provider<CatalogDatabase> databaseProvider;

  /**
   * Supplies the KioskBase that goes to the module as the last argument.
   */
  private final Provider<KioskBase> contextProvider;

  public GraphqlClientFactory(Provider<Application> applicationProvider, Provider<HttpUrl> okHttpBuilderProvider, Provider<CatalogApi> graphqlConfigProvider, Provider<okhttp3.OkHttpClient> httpClientProvider, Provider<CatalogDatabase> databaseProvider, Provider<KioskBase> contextProvider) {
    this.applicationProvider = applicationProvider;
    this.okHttpBuilderProvider = okHttpBuilderProvider;
    this.graphqlConfigProvider = graphqlConfigProvider;
    this.httpClientProvider = httpClientProvider;
    this.databaseProvider = databaseProvider;
    this.contextProvider = contextProvider;
  }

  public static GraphqlClientFactory create(Provider<Application> applicationProvider,
      Provider<HttpUrl> okHttpBuilderProvider,
      Provider<CatalogApi> graphqlConfigProvider, Provider<okhttp3.OkHttpClient> httpClientProvider,
      Provider<CatalogDatabase> databaseProvider, Provider<KioskBase> contextProvider) {
    return new GraphqlClientFactory(applicationProvider, okHttpBuilderProvider, graphqlConfigProvider, httpClientProvider, databaseProvider, contextProvider);
  }

  /**
   * Six dependencies are handed to KioskModule.provideGraphqlCatalog in the same order; the result
   * passes through checkNotNullFromProvides.
   */
  public static GraphQLCatalogRepository provideGraphqlClient(Application application,
      HttpUrl okHttpBuilder, CatalogApi graphQLConfig, OkHttpClient httpClient,
      CatalogDatabase database, KioskBase kioskBase) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(KioskModule.provideGraphqlCatalog(application, okHttpBuilder, graphQLConfig, httpClient, database, kioskBase));
  }

  @Override
  public GraphQLCatalogRepository get() {
    // Every call asks all six providers for a value, so the returned repository is built on
    // whatever instances those providers hand out at that moment.
    return provideGraphqlClient(applicationProvider.get(), okHttpBuilderProvider.get(), graphqlConfigProvider.get(), httpClientProvider.get(), databaseProvider.get(), contextProvider.get());
  }
}
