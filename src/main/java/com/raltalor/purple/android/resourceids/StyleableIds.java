/*
 * Holds a one-element attribute id array and an index 0 into it, so attrIds[indexId] reads
 * 2130968630.
 */
package com.raltalor.purple.android.resourceids;

public final class StyleableIds {

    public static final int indexId = 0;
    public static final int[] attrIds = {
            2130968630
    };

    private StyleableIds() {
    }
}
