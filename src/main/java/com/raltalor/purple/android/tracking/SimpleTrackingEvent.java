/*
 * An Event made of a key plus optional string parameters added one at a time; parameter order is
 * not kept, and putting a repeated key replaces its earlier value. Equality and hash code depend
 * on both key and parameters.
 */
package com.raltalor.purple.android.tracking;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SimpleTrackingEvent implements Event {

    private final String mEventKey;

    private final Map<String, String> mOptionalParameters = new HashMap<>();

    public SimpleTrackingEvent(final String pEventKey) {
        this.mEventKey = pEventKey;
    }

    @Override
    public String getEventKey() {
        return this.mEventKey;
    }

    @Override
    public Map<String, String> getOptionalParameters() {
        // Read-only view over the live map, so parameters put later show through it.
        return Collections.unmodifiableMap(mOptionalParameters);
    }

    /**
     * Changes the hashCode, so don't call this while the event sits in a hash-based collection.
     */
    public final void putOptionalParameter(final String pKey, final String pValue) {
        this.mOptionalParameters.put(pKey, pValue);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SimpleTrackingEvent that = (SimpleTrackingEvent) o;

        if (mEventKey != null ? !mEventKey.equals(that.mEventKey) : that.mEventKey != null) return false;
        return mOptionalParameters.equals(that.mOptionalParameters);

    }

    @Override
    public int hashCode() {
        int result = mEventKey != null ? mEventKey.hashCode() : 0;
        result = 31 * result + mOptionalParameters.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return String.format("%s{mEventKey='%s', mOptionalParameters=%s}", getClass().getSimpleName(), mEventKey, mOptionalParameters);
    }
}
