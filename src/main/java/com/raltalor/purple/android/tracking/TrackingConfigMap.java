/*
 * Holds EventTrackingConfig objects keyed by string, built through fromMap or Gson. The map is
 * copied on set and handed out read-only, and equality follows the contained map.
 */
package com.raltalor.purple.android.tracking;

import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TrackingConfigMap {

    private Map<String, EventTrackingConfig> configs = new HashMap<>();

    public static TrackingConfigMap fromMap(final Map<String, EventTrackingConfig> pConfigs) {
        final TrackingConfigMap trackingConfigMap = new TrackingConfigMap();
        trackingConfigMap.setConfigs(pConfigs);
        return trackingConfigMap;
    }

    public Map<String, EventTrackingConfig> getConfigs() {
        return Collections.unmodifiableMap(this.configs);
    }

    /**
     * Shallow copy: later changes to the caller's map are not seen, but the config objects
     * themselves are shared.
     */
    public void setConfigs(final Map<String, EventTrackingConfig> pConfigs) {
        this.configs = new HashMap<>(pConfigs);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final TrackingConfigMap that = (TrackingConfigMap) o;

        return configs != null ? configs.equals(that.configs) : that.configs == null;

    }

    @Override
    public int hashCode() {
        return configs != null ? configs.hashCode() : 0;
    }

    /**
     * Gson TypeToken subclass that keeps the generic HashMap<String, EventTrackingConfig> type at
     * runtime, so a map can be deserialized with its value type intact.
     */
    public static class ConfigMapType extends TypeToken<HashMap<String, EventTrackingConfig>> {
        public ConfigMapType() {
        }
    }
}
