package com.raltalor.purple.android;

import com.raltalor.purple.android.web.WebFragmentContext;

/**
 * Static helpers that open content through a {@link MainView} with fixed flags;
 * the flags passed to {@link #openContentDefault} are ignored.
 */
public final class NavigationHelper {

    /**
     * All six flag arguments are ignored; the call always passes the fixed set false, true, false,
     * true, true and a new WebFragmentContext.
     */
    public static void openContentDefault(MainView self, String url, boolean byPush, boolean allowClose, boolean changeOrientationLandscape, boolean changeOrientationPortrait, boolean hideToolbar) {
        self.openContentWithCallback(url, false, true, false, true, true, new WebFragmentContext());
    }

    /**
     * Uses the same fixed flags as openContentDefault but without a fragment context.
     */
    public static void openContent(MainView self, String url) {
        self.openContentWithFlags(url, false, true, false, true, true);
    }

}
