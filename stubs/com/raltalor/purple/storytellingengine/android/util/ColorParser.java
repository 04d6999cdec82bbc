// Stand-in for the storytelling engine: colour values of page documents ("#rgb", "#rrggbb",
// "#aarrggbb", "rgba(r,g,b,a)" or a colour name).
package com.raltalor.purple.storytellingengine.android.util;

import android.graphics.Color;
import android.text.TextUtils;

public final class ColorParser {

    private ColorParser() {
    }

    /** Returns 0 (transparent) for an empty or unreadable value. */
    public static int parseColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String color = value.trim();
        try {
            if (color.startsWith("#") && color.length() == 4) {
                char r = color.charAt(1), g = color.charAt(2), b = color.charAt(3);
                return Color.parseColor("#" + r + r + g + g + b + b);
            }
            if (color.startsWith("rgb")) {
                String[] parts = color.substring(color.indexOf('(') + 1, color.indexOf(')')).split(",");
                int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
