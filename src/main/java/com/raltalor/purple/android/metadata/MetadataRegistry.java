/*
 * Collects string metadata from registered listeners and merges their maps into a single map.
 * Listeners are held in a copy-on-write set, so adding or removing one while getMetadata runs does
 * not disturb that pass.
 */
package com.raltalor.purple.android.metadata;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MetadataRegistry implements MetadataSource {

    private final Set<MetadataSource.MetadataListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * The snapshot is a HashSet, so the order in which listeners are visited is unspecified.
     */
    private Set<MetadataSource.MetadataListener> copyListeners() {
        return new HashSet<>(listeners);
    }

    @Override
    public void addListener(MetadataSource.MetadataListener listener) {
        // A listener that is already present is not added twice, so it contributes only once.
        listeners.add(listener);
    }

    @Override
    public void removeListener(MetadataSource.MetadataListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Map<String, String> getMetadata() {
        final Map<String, String> metadata = new HashMap<>();
        // With no listeners the result is an empty map. When two listeners return the same key,
        // the one visited later wins, and the unspecified order means which one that is cannot be
        // relied on.
        for (MetadataListener listener : copyListeners()) {
            metadata.putAll(listener.getMetadata());
        }
        return metadata;
    }

}
