package com.raltalor.purple.android;

import android.view.View;

public final class GlideViews {
    private GlideViews() {
    }

    /**
     * The cast holds only while Glide is set up to hand out this subclass as its request manager.
     */
    public static GlideRequestManager getRequestManager(View view) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(view);
    }
}
