/*
 * Supplies a typeface for a font name; null means none is available.
 */
package com.raltalor.purple.storytellingengine.android.typeface;

import android.graphics.Typeface;

public interface TypefaceProvider {

    Typeface getTypeface(String name);
}
