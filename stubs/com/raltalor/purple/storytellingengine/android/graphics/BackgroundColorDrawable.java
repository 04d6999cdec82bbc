// Stand-in for the storytelling engine: a widget's animatable background colour.
package com.raltalor.purple.storytellingengine.android.graphics;

import android.graphics.drawable.ColorDrawable;

public class BackgroundColorDrawable extends ColorDrawable {

    private final int initialColor;

    private float scale = 1f;

    public BackgroundColorDrawable(int color) {
        super(color);
        this.initialColor = color;
    }

    /** Back to the colour the document gave, undoing animations. */
    public void reset() {
        setColor(initialColor);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
