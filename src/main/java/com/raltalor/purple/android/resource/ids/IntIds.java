/*
 * Copies four integer resource ids from R into named constants; they are ids, so the configured
 * numbers must be read through Resources.getInteger.
 */
package com.raltalor.purple.android.resource.ids;

import com.raltalor.purple.android.R;

/**
 * Integer resource ids of the kiosk layout; not instantiable.
 */
public final class IntIds {

    public static final int gridColumns = R.integer.gridColumns;
    public static final int listColumns = R.integer.listColumns;
    public static final int tileSize = R.integer.tileSize;
    public static final int maxItems = R.integer.maxItems;

    private IntIds() {
    }
}
