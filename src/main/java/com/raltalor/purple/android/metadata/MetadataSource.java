/*
 * Contract in which listeners register to supply string maps and callers read string metadata
 * through getMetadata.
 */
package com.raltalor.purple.android.metadata;

import java.util.Map;

public interface MetadataSource {

    void addListener(MetadataSource.MetadataListener l);

    void removeListener(MetadataSource.MetadataListener l);

    Map<String, String> getMetadata();

    /**
     * Each listener returns its own key-value map when asked.
     */
    interface MetadataListener {
        Map<String, String> getMetadata();
    }
}
