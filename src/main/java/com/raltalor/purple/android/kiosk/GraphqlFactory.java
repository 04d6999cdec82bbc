/*
 * Supplies a CatalogDownloadableIssueService for dependency injection by wrapping the resolved
 * GraphQLCatalogRepository in a new service object, with no KioskModule method involved.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GraphqlFactory implements Factory<CatalogDownloadableIssueService> {
    /**
     * Source of the repository handed to each new service.
     */
    private final Provider<GraphQLCatalogRepository> provider;

    public GraphqlFactory(Provider<GraphQLCatalogRepository> repositoryProvider) {
        this.provider = repositoryProvider;
    }

    public static GraphqlFactory create(Provider<GraphQLCatalogRepository> repositoryProvider) {
        return new GraphqlFactory(repositoryProvider);
    }

    public static CatalogDownloadableIssueService provideGraphql(GraphQLCatalogRepository graphQLCatalogRepository) {
        // Unlike the module-backed factories, this result passes through no checkNotNullFromProvides check before
        // return.
        return new CatalogDownloadableIssueService(graphQLCatalogRepository);
    }

    @Override
    public CatalogDownloadableIssueService get() {
        // Each call resolves the repository and constructs a separate service instance, so this
        // factory alone does not share one service across injection sites.
        return provideGraphql(this.provider.get());
    }
}
