/*
 * Gson-serialisable pairing of an upper-cased code with a millisecond timestamp, where identity
 * depends on the code alone and a comparator orders entries newest first.
 */
package com.raltalor.purple.android.kiosk.purchases;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;

public class TimedCode {

    @SerializedName("code")
    private final String code;

    @SerializedName("time")
    private final long time;

    /**
     * Captures the generic Set<TimedCode> type so Gson can deserialise a set of these entries.
     */
    public static final Type SET_TYPE = new TypeToken<Set<TimedCode>>() {
    }.getType();

    public TimedCode(String code) {
        this(code, System.currentTimeMillis());
    }

    public TimedCode(String code, long time) {
        // Locale.ROOT keeps the upper-casing independent of device locale; a null code throws
        // NullPointerException here.
        this.code = code.toUpperCase(Locale.ROOT);
        this.time = time;
    }

    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        TimedCode other = (TimedCode) o;

        // Time is ignored, so "abc" at 1000 and "ABC" at 2000 are equal and a set keeps only one
        // of them.
        return code != null ? code.equals(other.code) : other.code == null;
    }

    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "[code=" + code + ", time=" + time + "]";
    }

    public static class TimeComparator implements Comparator<TimedCode> {
        @Override
        public int compare(TimedCode o1, TimedCode o2) {
            // Arguments are reversed for descending order: with times 5 and 9, the entry at 9
            // sorts first.
            return Long.valueOf(o2.time).compareTo(o1.time);
        }
    }
}
