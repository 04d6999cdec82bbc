/*
 * Gives a static way to get Glide's request manager for a view, returned as the app's own
 * GlideRequestManager subclass rather than the base Glide type.
 */
package com.raltalor.purple.android;

import android.view.View;

public final class GlideApp {
    private GlideApp() {
    }

    /**
     * The cast holds only while Glide is set up to hand out this subclass as its request manager.
     */
    public static GlideRequestManager with(View view) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(view);
    }
}
