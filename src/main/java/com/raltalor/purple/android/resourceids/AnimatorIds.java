/*
 * Holds two literal int ids as static constants and cannot be instantiated.
 */
package com.raltalor.purple.android.resourceids;

public final class AnimatorIds {

    public static final int primaryId = 2131623936;
    public static final int secondaryId = 2131623937;

    private AnimatorIds() {
    }
}
