/*
 * Holds a single literal int id constant and cannot be instantiated.
 */
package com.raltalor.purple.android.resourceids;

public final class MenuIds {

    public static final int primaryId = 2131689472;

    private MenuIds() {
    }
}
