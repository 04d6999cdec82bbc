/*
 * Holds one literal int id constant; the private constructor blocks instantiation.
 */
package com.raltalor.purple.android.resources.strings.general;

public final class GeneralStringIds {

    public static final int primaryId = 2131034130;

    private GeneralStringIds() {
    }
}
