package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.kiosk.config.AppConfig;

import h.b.d;
import k.a.a;

/**
 * The constructor takes the repository first, while the fields are declared in a different order;
 * get() passes repository, config, then URI builder.
 */
public final class ItemRepositoryFactory implements d<PackageUrlResolver> {
    private final a<AppConfig> kioskProvider;
    private final a<IssueUriBuilder> issueUriBuilderProvider;
    private final a<GraphQLCatalogRepository> graphqlProvider;

    public ItemRepositoryFactory(a<GraphQLCatalogRepository> repositoryProvider, a<AppConfig> appConfigProvider, a<IssueUriBuilder> issueUriBuilderProvider) {
        this.graphqlProvider = repositoryProvider;
        this.kioskProvider = appConfigProvider;
        this.issueUriBuilderProvider = issueUriBuilderProvider;
    }

    public static ItemRepositoryFactory create(a<GraphQLCatalogRepository> repositoryProvider, a<AppConfig> appConfigProvider, a<IssueUriBuilder> issueUriBuilderProvider) {
        return new ItemRepositoryFactory(repositoryProvider, appConfigProvider, issueUriBuilderProvider);
    }

    /**
     * Builds the resolver directly with no g_2.e check, like the other directly constructed
     * results.
     */
    public static PackageUrlResolver provideItemRepository(GraphQLCatalogRepository graphQLCatalogRepository, AppConfig appConfig, IssueUriBuilder issueUriBuilder) {
        return new PackageUrlResolver(graphQLCatalogRepository, appConfig, issueUriBuilder);
    }

    @Override
    public PackageUrlResolver get() {
        return provideItemRepository(this.graphqlProvider.get(), this.kioskProvider.get(), this.issueUriBuilderProvider.get());
    }
}
