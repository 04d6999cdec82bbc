// Stand-in for the storytelling engine: how a page is fitted to the screen.
package com.raltalor.purple.storytellingengine.android.util;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.scaling.ScalingConfig;

import java.util.Locale;

public enum FitStrategy {
    FIT_WIDTH, FIT_HEIGHT, FIT_BOTH, NONE;

    /** Reads a strategy name such as "fit-width" or "FIT_WIDTH"; unknown or empty names give FIT_WIDTH. */
    public static FitStrategy fromString(String value) {
        if (!TextUtils.isEmpty(value)) {
            String name = value.trim().replace('-', '_').toUpperCase(Locale.ROOT);
            for (FitStrategy strategy : values()) {
                if (strategy.name().equals(name)) {
                    return strategy;
                }
            }
        }
        return FIT_WIDTH;
    }

    /**
     * Reads the scaling setting: one strategy for both orientations, or "portrait;landscape" for
     * two, e.g. "fit-width;fit-height". An empty setting fits the width in both.
     */
    public static ScalingConfig parse(String value) {
        String[] parts = value == null ? new String[0] : value.split(";");
        FitStrategy portrait = fromString(parts.length > 0 ? parts[0] : null);
        FitStrategy landscape = parts.length > 1 ? fromString(parts[1]) : portrait;
        return new ScalingConfig(portrait, landscape);
    }
}
