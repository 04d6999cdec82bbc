/*
 * Holds three literal int ids as static constants; the private constructor blocks instantiation.
 */
package com.raltalor.purple.android.resourceids;

public final class AttrIds {

    public static final int primaryId = 2130968894;
    public static final int secondaryId = 2130968898;
    public static final int tertiaryId = 2130968975;

    private AttrIds() {
    }
}
