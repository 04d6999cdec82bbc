// Stand-in for the storytelling engine: where an element ends up on screen after a jump to it.
package com.raltalor.purple.storytellingengine.android.widget.stage;

import java.util.Locale;

public enum JumpToElementAlignment {
    TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER_CENTER, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT;

    /** Reads "top-left", "TOP_LEFT", ...; a missing or unknown value gives TOP_LEFT. */
    public static JumpToElementAlignment parse(String value) {
        if (value != null) {
            String name = value.trim().replace('-', '_').toUpperCase(Locale.ROOT);
            for (JumpToElementAlignment alignment : values()) {
                if (alignment.name().equals(name)) {
                    return alignment;
                }
            }
        }
        return TOP_LEFT;
    }
}
