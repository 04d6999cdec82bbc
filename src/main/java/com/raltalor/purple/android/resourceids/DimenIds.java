/*
 * Holds three literal int ids; secondaryId and tertiaryId are consecutive values, and the class
 * cannot be instantiated.
 */
package com.raltalor.purple.android.resourceids;

public final class DimenIds {

    public static final int primaryId = 2131165308;
    public static final int secondaryId = 2131165663;
    public static final int tertiaryId = 2131165664;

    private DimenIds() {
    }
}
