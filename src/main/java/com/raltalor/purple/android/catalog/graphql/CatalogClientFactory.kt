/*
 * Builds a GraphQLCatalogRepository on top of two Apollo clients that share one server URL and one
 * OkHttp client. The first client is given a normalized cache, which by default is an SQL cache
 * stored in "catalogcache.db". The second client is built without any normalized cache. Unless the
 * caller supplies its own, the OkHttp client gets a single network interceptor that logs at BASIC
 * level. createWithDefaults forwards to create, so the cache factory is the only default it relies
 * on.
 */
package com.raltalor.purple.android.catalog.graphql

import android.content.Context
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.cache.normalized.CacheKeyResolver
import com.apollographql.apollo.cache.normalized.NormalizedCacheFactory
import com.apollographql.apollo.cache.normalized.sql.SqlNormalizedCacheFactory
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.KioskRepository
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object CatalogClientFactory {

    private fun createApolloClient(
        serverUrl: HttpUrl,
        okHttpClient: OkHttpClient,
        normalizedCacheFactory: NormalizedCacheFactory<*>? = null
    ) = ApolloClient.builder().apply {
        serverUrl(serverUrl)
        okHttpClient(okHttpClient)
        // The normalized cache is attached only when a factory is passed; a null factory leaves
        // the builder with no cache configured.
        normalizedCacheFactory?.let { factory ->
            normalizedCache(
                factory,
                CacheKeyResolver.DEFAULT, true
            )
        }
    }.build()

    private fun createCacheFactory(context: Context): NormalizedCacheFactory<*> =
        SqlNormalizedCacheFactory(context, "catalogcache.db")

    private fun createInterceptors(): List<Interceptor> =
        listOf(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })

    /**
     * Default arguments are evaluated on each call, so every create call that omits okHttpClient
     * builds a fresh client with its own logging interceptor.
     */
    private fun createOkHttpClient(networkInterceptors: List<Interceptor> = createInterceptors()): OkHttpClient =
        OkHttpClient.Builder().apply { networkInterceptors.forEach(this::addNetworkInterceptor) }.build()

    @JvmStatic
    fun create(
        context: Context,
        serverUrl: HttpUrl,
        queryProvider: CatalogApi,
        catalogDatabase: CatalogDatabase,
        entitlementManager: EntitlementManager,
        issueContentManager: Lazy<KioskRepository>,
        okHttpClient: OkHttpClient = createOkHttpClient(),
        normalizedCacheFactory: NormalizedCacheFactory<*> = createCacheFactory(context)
    ): GraphQLCatalogRepository {
        val apolloClient = createApolloClient(serverUrl, okHttpClient, normalizedCacheFactory)
        // Because no factory is passed here, this client neither reads from nor writes to the
        // normalized cache, even though it shares the network client.
        val silentApolloClient = createApolloClient(serverUrl, okHttpClient)
        return GraphQLCatalogRepository(
            apolloClient, silentApolloClient, queryProvider,
            catalogDatabase, entitlementManager,
            issueContentManager
        )
    }

    @JvmStatic
    fun createWithDefaults(
        context: Context,
        serverUrl: HttpUrl,
        queryProvider: CatalogApi,
        catalogDatabase: CatalogDatabase,
        entitlementManager: EntitlementManager,
        issueContentManager: Lazy<KioskRepository>,
        okHttpClient: OkHttpClient
    ): GraphQLCatalogRepository {
        // Omitting normalizedCacheFactory makes create build a new SQL cache factory from context
        // on every call.
        return create(
            context = context,
            serverUrl = serverUrl,
            queryProvider = queryProvider,
            catalogDatabase = catalogDatabase,
            entitlementManager = entitlementManager,
            issueContentManager = issueContentManager,
            okHttpClient = okHttpClient
        )
    }
}
