/*
 * Exposes a view's background color as an animatable Integer property named "backgroundColor".
 * KeyframeAnimatorFactory uses this name both as a keyframe map key and to pick this class. Reads
 * and writes work only when the background is a BackgroundColorDrawable. For any other background,
 * get reports Color.RED and set leaves the view unchanged.
 */
package com.raltalor.purple.storytellingengine.android.widget.action.property;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.View;

import com.raltalor.purple.storytellingengine.android.graphics.BackgroundColorDrawable;

public class BackgroundColorProperty extends Property<View, Integer> {

    public static final String PROPERTY_NAME = "backgroundColor";

    public BackgroundColorProperty() {
        super(Integer.class, PROPERTY_NAME);
    }

    @Override
    public Integer get(View object) {
        Drawable background = object.getBackground();
        if (background instanceof BackgroundColorDrawable) {
            BackgroundColorDrawable colorDrawable = (BackgroundColorDrawable) background;
            return colorDrawable.getColor();
        } else {
            return Color.RED;
        }
    }

    @Override
    public void set(View object, Integer value) {
        Drawable background = object.getBackground();
        if (background instanceof BackgroundColorDrawable) {
            BackgroundColorDrawable colorDrawable = (BackgroundColorDrawable) background;
            colorDrawable.setColor(value);
        }
    }
}
