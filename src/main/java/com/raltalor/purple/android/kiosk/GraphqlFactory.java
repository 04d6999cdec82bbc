package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;

import h.b.d;
import k.a.a;

/**
 * Constructs CatalogDownloadableIssueService directly rather than via KioskModule.
 */
public final class GraphqlFactory implements d<CatalogDownloadableIssueService> {
    private final a<GraphQLCatalogRepository> provider;

    public GraphqlFactory(a<GraphQLCatalogRepository> repositoryProvider) {
        this.provider = repositoryProvider;
    }

    public static GraphqlFactory create(a<GraphQLCatalogRepository> repositoryProvider) {
        return new GraphqlFactory(repositoryProvider);
    }

    public static CatalogDownloadableIssueService provideGraphql(GraphQLCatalogRepository graphQLCatalogRepository) {
        // Unlike the module-backed factories, this result passes through no g_2.e check before
        // return.
        return new CatalogDownloadableIssueService(graphQLCatalogRepository);
    }

    @Override
    public CatalogDownloadableIssueService get() {
        return provideGraphql(this.provider.get());
    }
}
