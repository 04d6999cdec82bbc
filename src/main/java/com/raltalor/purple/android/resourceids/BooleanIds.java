package com.raltalor.purple.android.resourceids;

/**
 * Boolean resource id constants; not instantiable.
 */
public final class BooleanIds {

    public static final int primaryId = 2132082691;
    public static final int secondaryId = 2132082692;

    private BooleanIds() {
    }
}
