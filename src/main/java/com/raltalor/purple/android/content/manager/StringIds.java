/*
 * Holds fixed integer resource ids for an error title, an error message and a retry label; the
 * private constructor prevents instances.
 */
package com.raltalor.purple.android.content.manager;

public final class StringIds {

    public static final int errorTitle = 2131886216;
    public static final int errorMessage = 2131886478;
    public static final int retryLabel = 2131886484;

    private StringIds() {
    }
}
