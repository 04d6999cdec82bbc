// Stand-in for the storytelling engine: numeric attributes of page documents.
package com.raltalor.purple.storytellingengine.android.util;

public final class ValueParser {

    private ValueParser() {
    }

    /** "infinite" gives 2 (repeat back and forth for ever), a number gives itself, anything else 0. */
    public static int parseRepeatCount(String value) {
        if (value == null) {
            return 0;
        }
        if ("infinite".equalsIgnoreCase(value.trim())) {
            return 2;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
