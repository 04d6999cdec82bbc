/*
 * Exposes the border color of a BorderView as an animatable Integer property named "borderColor".
 * Both get and set go through the view's foreground drawable and act only when the view is a
 * BorderView whose foreground is a BorderDrawable. Otherwise get reports Color.RED, and set leaves
 * the view unchanged, so an animated border color on any other view has no visible effect.
 */
package com.raltalor.purple.storytellingengine.android.widget.action.property;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.View;

import com.raltalor.purple.storytellingengine.android.graphics.BorderDrawable;
import com.raltalor.purple.storytellingengine.android.widget.BorderView;

public class BorderColorProperty extends Property<View, Integer> {

    public static final String PROPERTY_NAME = "borderColor";

    public BorderColorProperty() {
        super(Integer.class, PROPERTY_NAME);
    }

    @Override
    public Integer get(View object) {
        if (object instanceof BorderView) {
            BorderView borderView = (BorderView) object;
            Drawable drawable = borderView.getForegroundDrawable();
            if (drawable instanceof BorderDrawable) {
                return ((BorderDrawable) drawable).getColor();
            }
        }
        return Color.RED;
    }

    @Override
    public void set(View object, Integer value) {
        if (object instanceof BorderView) {
            BorderView borderView = (BorderView) object;
            Drawable drawable = borderView.getForegroundDrawable();
            if (drawable instanceof BorderDrawable) {
                ((BorderDrawable) drawable).setColor(value);
            }
        }
    }
}
