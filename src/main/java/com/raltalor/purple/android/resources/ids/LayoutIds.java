/*
 * Names layout ids from the resources module's R for the splash, onboarding and table-of-contents
 * screens. The table-of-contents items have four layouts: small and large, each with a selected
 * variant.
 */
package com.raltalor.purple.android.resources.ids;

import com.raltalor.purple.android.resources.R;

/**
 * Layout resource ids; not instantiable.
 */
public final class LayoutIds {

    public static final int activitySplash = R.layout.activity_splash;
    public static final int fragmentOnboarding = R.layout.fragment_onboarding;
    public static final int tocPopup = R.layout.toc_popup;
    public static final int tocItemSmall = R.layout.toc_item_small;
    public static final int tocItemSmallSelected = R.layout.toc_item_small_selected;
    public static final int tocItemLarge = R.layout.toc_item_large;
    public static final int tocItemLargeSelected = R.layout.toc_item_large_selected;

    private LayoutIds() {
    }
}
