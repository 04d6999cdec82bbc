/*
 * Four literal int id constants held statically; the last three are consecutive (2131886539,
 * 2131886540, 2131886541), and the class cannot be instantiated.
 */
package com.raltalor.purple.android.resources.strings.general;

public final class ErrorStringIds {

    public static final int primaryId = 2131886192;
    public static final int secondaryId = 2131886539;
    public static final int tertiaryId = 2131886540;
    public static final int quaternaryId = 2131886541;

    private ErrorStringIds() {
    }
}
