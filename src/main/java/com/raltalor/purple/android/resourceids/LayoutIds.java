package com.raltalor.purple.android.resourceids;

/**
 * Layout resource id constants; not instantiable. primaryId is a string array (allowed_schemes).
 */
public final class LayoutIds {

    public static final int primaryId = 2130903040;
    public static final int item_storytelling_share_page = R.layout.item_storytelling_share_page;

    private LayoutIds() {
    }
}
