/*
 * Wraps a LinearLayout and its required ProgressBar child, found by ViewIds.containerProgressBar,
 * in one object. bind is the only way to build one, and it throws NullPointerException naming the
 * id when the bar is missing.
 */
package com.raltalor.purple.android.resources.identifiers.bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.raltalor.purple.android.resourceids.ViewIds;

/**
 * View binding for the progress container layout. Only {@link #bind(View)} is provided.
 */
public final class ProgressContainerBinding {

    public final LinearLayout containerProgress;
    public final ProgressBar progressBar;

    private ProgressContainerBinding(LinearLayout rootView, LinearLayout containerView, ProgressBar progressBar) {
        this.containerProgress = containerView;
        this.progressBar = progressBar;
    }

    public static ProgressContainerBinding bind(View rootView) {
        // The passed view must be a LinearLayout, or the cast throws ClassCastException before the
        // lookup.
        LinearLayout containerView = (LinearLayout) rootView;

        int progressBarView = ViewIds.containerProgressBar;
        ProgressBar progressBar = rootView.findViewById(progressBarView);
        if (progressBar == null) {
            String missingId = rootView.getResources()
                    .getResourceName(progressBarView);
            throw new NullPointerException("Missing required view with ID: "
                    .concat(missingId));
        }

        // The same root goes in as both arguments, so containerProgress is the root view itself.
        return new ProgressContainerBinding(containerView, containerView, progressBar);
    }
}
