/*
 * Holds a generic identity function that returns its argument unchanged, null included.
 */
package com.raltalor.purple.android.util;

public final class IdentityKt {
    public static final <T> T identity(T value) {
        return value;
    }
}
