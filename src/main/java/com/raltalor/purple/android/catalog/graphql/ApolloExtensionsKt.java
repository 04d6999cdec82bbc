/*
 * Holds one shared coroutine mutex and turns the "extensions" attribute of an Apollo GraphQL error
 * into a map from keys to string values.
 */
package com.raltalor.purple.android.catalog.graphql;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

public final class ApolloExtensionsKt {

    /**
     * Created unlocked, and every caller of getMutex gets this same instance.
     */
    private static final Mutex mutex = MutexKt.Mutex(false);

    public static final Mutex getMutex() {
        return mutex;
    }

    public static final Map<String, String> getExtensions(final com.apollographql.apollo.api.Error responseWrapper) {
        Object obj = responseWrapper.customAttributes().get("extensions");
        // A missing key or a value that is not a map counts as no extensions, so the result is an
        // empty map.
        if (!(obj instanceof Map)) {
            obj = null;
        }
        Map map2 = (Map) obj;
        if (map2 == null) {
            map2 = kotlin.collections.MapsKt.emptyMap();
        }
        final Map out = new LinkedHashMap(kotlin.collections.MapsKt.mapCapacity(map2.size()));
        final Set set = map2.entrySet();
        for (final Object element : set) {
            // String.valueOf turns a null value into "null" and a nested map into its toString
            // text; output order follows the source map.
            out.put(((Map.Entry) element).getKey(), String.valueOf(((Map.Entry) element).getValue()));
        }
        return out;
    }
}
