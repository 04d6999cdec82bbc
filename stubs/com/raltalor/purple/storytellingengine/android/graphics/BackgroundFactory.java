// Stand-in for the storytelling engine: makes a widget's background and border drawables.
package com.raltalor.purple.storytellingengine.android.graphics;

import android.graphics.drawable.Drawable;

import androidx.core.util.Pair;

import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.util.ColorParser;
import com.raltalor.purple.storytellingengine.android.widget.background.BackgroundSpec;

public final class BackgroundFactory {

    private BackgroundFactory() {
    }

    /** First the background, then the border (null without border colour or width). */
    public static Pair<Drawable, Drawable> create(StorytellingContext context, BackgroundSpec spec) {
        Drawable background = new BackgroundColorDrawable(ColorParser.parseColor(spec.getBackgroundColor()));
        Drawable border = null;
        if (spec.getBorderColor() != null && spec.getBorderWidth() > 0) {
            border = new BorderDrawable(ColorParser.parseColor(spec.getBorderColor()), spec.getBorderWidth());
        }
        return new Pair<>(background, border);
    }
}
