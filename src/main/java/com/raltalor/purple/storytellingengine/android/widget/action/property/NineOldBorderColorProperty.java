/*
 * Gives the same border color access as BorderColorProperty, but typed as the NineOldAndroids
 * Property so that library's animators can drive it under the same "borderColor" name. Values go
 * through a BorderView's foreground drawable only when that drawable is a BorderDrawable. For any
 * other view, reads return Color.RED and writes change nothing.
 */
package com.raltalor.purple.storytellingengine.android.widget.action.property;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nineoldandroids.util.Property;
import com.raltalor.purple.storytellingengine.android.graphics.BorderDrawable;
import com.raltalor.purple.storytellingengine.android.widget.BorderView;

public class NineOldBorderColorProperty extends Property<View, Integer> {
    public NineOldBorderColorProperty() {
        super(Integer.class, BorderColorProperty.PROPERTY_NAME);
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
}
