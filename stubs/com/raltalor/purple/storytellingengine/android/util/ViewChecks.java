// Stand-in for the storytelling engine: view state checks.
package com.raltalor.purple.storytellingengine.android.util;

import android.view.View;

public final class ViewChecks {

    private ViewChecks() {
    }

    /** True when the view is attached to a window and it and all its parents are visible. */
    public static boolean isAttachedAndVisible(View view) {
        return view.getWindowToken() != null && view.isShown();
    }
}
