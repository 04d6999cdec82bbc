// Stand-in for apollo-normalized-cache-sqlite 2.x (not served here); see the class comment.
package com.apollographql.apollo.cache.normalized.sql

import android.content.Context
import com.apollographql.apollo.cache.normalized.NormalizedCache
import com.apollographql.apollo.cache.normalized.NormalizedCacheFactory
import com.apollographql.apollo.cache.normalized.RecordFieldJsonAdapter
import com.apollographql.apollo.cache.normalized.lru.EvictionPolicy
import com.apollographql.apollo.cache.normalized.lru.LruNormalizedCacheFactory

/**
 * Stand-in for Apollo's SQL normalized cache factory (apollo-normalized-cache-sqlite 2.x, not
 * served here): it hands the cache on to the served apollo-normalized-cache, whose records live in
 * memory for the life of the client instead of in the named database file.
 */
class SqlNormalizedCacheFactory(
    @Suppress("UNUSED_PARAMETER") context: Context,
    @Suppress("UNUSED_PARAMETER") name: String
) : NormalizedCacheFactory<NormalizedCache>() {

    /**
     * The name is ignored, so two factories' caches never share records, as SQLite ones on one
     * database would.
     */
    private val delegate = LruNormalizedCacheFactory(EvictionPolicy.NO_EVICTION)

    override fun create(recordFieldAdapter: RecordFieldJsonAdapter): NormalizedCache = delegate.create(recordFieldAdapter)
}
