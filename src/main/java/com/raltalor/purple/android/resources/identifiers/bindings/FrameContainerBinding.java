/*
 * Turns the frame layout from LayoutIds2.frameContainer into an object exposing two required
 * children. One is a FrameLayout found by ViewIds.container and the other is a
 * ProgressContainerBinding built from the view at ViewIds.progressContainer. inflate creates the
 * view and optionally adds it to a parent. bind then looks up each child in turn and throws if
 * either is absent.
 */
package com.raltalor.purple.android.resources.identifiers.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltalor.purple.android.resourceids.LayoutIds2;
import com.raltalor.purple.android.resourceids.ViewIds;

/**
 * @see ProgressContainerBinding
 */
public final class FrameContainerBinding {

    private final FrameLayout rootView;

    public final FrameLayout containerStorytellingError;
    public final ProgressContainerBinding progressBinding;

    private FrameContainerBinding(FrameLayout rootView, FrameLayout progressWrapperRoot, FrameLayout containerView,
                                  ProgressContainerBinding progressBinding) {
        this.rootView = rootView;
        this.containerStorytellingError = containerView;
        this.progressBinding = progressBinding;
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static FrameContainerBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToParent) {
        // Inflating with attachToRoot false returns the new view rather than the parent, which
        // bind needs because it casts that view to FrameLayout. Attaching is then done by hand;
        // with attachToParent true, parent must not be null.
        View root = inflater.inflate(LayoutIds2.frameContainer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FrameContainerBinding bind(View rootView) {
        // The root must itself be a FrameLayout, or ClassCastException is thrown before any child
        // lookup.
        FrameLayout progressWrapperRoot = (FrameLayout) rootView;
        // id always holds the last id looked up, so the exception names the first missing child.
        // If container is found but progressContainer is not, id is ViewIds.progressContainer when
        // the message is built.
        int id = ViewIds.container;

        FrameLayout nbsProgressContainer = rootView.findViewById(id);
        if (nbsProgressContainer != null) {
            id = ViewIds.progressContainer;

            // inline progress container
            View progressContainer = rootView.findViewById(id);
            if (progressContainer != null) {

                ProgressContainerBinding progressBinding =
                        ProgressContainerBinding.bind(progressContainer);
                return new FrameContainerBinding(progressWrapperRoot, progressWrapperRoot, nbsProgressContainer,
                        progressBinding);
            }
        }
        // Reached only after a lookup returned null. getResourceName turns the id into its
        // package:type/entry name for the message and throws Resources.NotFoundException if the id
        // is unknown.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
