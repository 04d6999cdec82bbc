/*
 * Gives the same background color access as BackgroundColorProperty, but typed as the
 * NineOldAndroids Property so that library's animators can drive it under the same
 * "backgroundColor" name. Writes reach only a BackgroundColorDrawable background. Reads of any
 * other background return Color.RED.
 */
package com.raltalor.purple.storytellingengine.android.widget.action.property;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nineoldandroids.util.Property;
import com.raltalor.purple.storytellingengine.android.graphics.BackgroundColorDrawable;

public class NineOldBackgroundColorProperty extends Property<View, Integer> {

    public NineOldBackgroundColorProperty() {
        super(Integer.class, BackgroundColorProperty.PROPERTY_NAME);
    }

    @Override
    public void set(View object, Integer value) {
        Drawable background = object.getBackground();
        if (background instanceof BackgroundColorDrawable) {
            BackgroundColorDrawable colorDrawable = (BackgroundColorDrawable) background;
            colorDrawable.setColor(value);
        }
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
}
