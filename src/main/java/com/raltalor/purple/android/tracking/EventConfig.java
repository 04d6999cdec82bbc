/*
 * Holds one event's tracking settings as Gson reads them from JSON through the serialized names:
 * an optional enabled flag plus string-to-string template and parameter maps. Getters hand out
 * read-only views of the maps, and equals, hashCode and toString cover all three fields.
 */
package com.raltalor.purple.android.tracking;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EventConfig {

    /**
     * Boxed so an absent "enabled" key stays null and can be told apart from an explicit false.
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

    public Map<String, String> getParameters() {
        return Collections.unmodifiableMap(mParameters);
    }

    public Map<String, String> getTemplates() {
        return Collections.unmodifiableMap(mTemplates);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final EventConfig that = (EventConfig) o;

        // Each field is compared null-safely, so two configs whose map fields are both null still
        // count as equal.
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

    @Override
    public String toString() {
        return String.format("EventConfig{mEnabled=%s, mTemplates=%s, mParameters=%s}", mEnabled, mTemplates,
            mParameters);
    }
}
