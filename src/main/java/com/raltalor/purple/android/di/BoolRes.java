/*
 * Holds one boolean resource id, read by AndroidUtils to toggle StrictMode.
 */
package com.raltalor.purple.android.di;

public final class BoolRes {

    public static final int STRICT_MODE_ENABLED = 2131034125;

    private BoolRes() {

    }
}
