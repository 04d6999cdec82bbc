/*
 * Per-attribute settings read from JSON by Gson, with the same three fields as EventConfig: a
 * nullable enabled flag plus template and parameter maps. Only the flag and templates have
 * getters, yet mParameters still takes part in equals and hashCode. It is the value type of the
 * EventTrackingConfig attribute map and of the TrackingPlugin attribute methods.
 */
package com.raltalor.purple.android.tracking;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TrackingOptions {

    /**
     * Null when the JSON has no "enabled" key.
     */
    @SerializedName("enabled")
    private Boolean mEnabled;

    @SerializedName("templates")
    private Map<String, String> mTemplates = new HashMap<>();

    @SerializedName("parameters")
    private Map<String, String> mParameters = new HashMap<>();

    public Boolean getEnabled() {
        return this.mEnabled;
    }

    public Map<String, String> getTemplates() {
        return Collections.unmodifiableMap(mTemplates);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final TrackingOptions that = (TrackingOptions) o;

        // Compared null-safely field by field; hashCode mixes the same fields with factor 31.
        if (mEnabled != null ? !mEnabled.equals(that.mEnabled) : that.mEnabled != null) return false;
        if (mTemplates != null ? !mTemplates.equals(that.mTemplates) : that.mTemplates != null) return false;
        return mParameters != null ? mParameters.equals(that.mParameters) : that.mParameters == null;

    }

    @Override
    public int hashCode() {
        int result = mEnabled != null ? mEnabled.hashCode() : 0;
        result = 31 * result + (mTemplates != null ? mTemplates.hashCode() : 0);
        result = 31 * result + (mParameters != null ? mParameters.hashCode() : 0);
        return result;
    }
}
