/*
 * Loads fonts from the app's assets through an AssetManager, converting any failure into an
 * IOException.
 */
package com.raltalor.purple.storytellingengine.android.typeface;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;

public class AssetTypefaceLoader implements TypefaceLoader {

    private final AssetManager assets;

    public AssetTypefaceLoader(AssetManager assets) {
        this.assets = assets;
    }

    @Override
    public Typeface getTypeface(String path) throws IOException {
        try {
            return Typeface.createFromAsset(assets, path);
        } catch (Exception e) {
            // Typeface.createFromAsset reports a missing or unreadable asset with a runtime
            // exception. Wrapping it lets callers such as CachingTypefaceProvider treat every
            // failure as an IOException.
            throw new IOException(e);
        }
    }
}
