/*
 * Collects layout int ids as static constants, one literal and the rest read from R.layout fields;
 * the class cannot be instantiated.
 */
package com.raltalor.purple.android.resourceids;

/**
 * Layout resource id constants; not instantiable. primaryId is a string array (allowed_schemes).
 */
public final class LayoutIds {

    public static final int primaryId = 2130903040;
    public static final int item_storytelling_share_page = R.layout.item_storytelling_share_page;
    public static final int tocPopup = R.layout.toc_popup;
    /**
     * tocItemSmall and tocItemLarge both read R.layout.toc_item, and both Selected constants read
     * toc_item_selected, so choosing by size yields the same layout either way.
     */
    public static final int tocItemSmall = R.layout.toc_item;
    public static final int tocItemSmallSelected = R.layout.toc_item_selected;
    public static final int tocItemLarge = R.layout.toc_item;
    public static final int tocItemLargeSelected = R.layout.toc_item_selected;

    private LayoutIds() {
    }
}
