package com.raltalor.purple.android.resourceids;

/**
 * Layout resource id constant; not instantiable.
 */
public final class LayoutIds {

    public static final int primaryId = 2130903040;

    private LayoutIds() {
    }
}
