/*
 * Loads a typeface from a path, reporting any failure as an IOException.
 */
package com.raltalor.purple.storytellingengine.android.typeface;

import android.graphics.Typeface;

import java.io.IOException;

public interface TypefaceLoader {
    Typeface getTypeface(String path) throws IOException;
}
