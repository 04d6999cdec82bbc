/*
 * Reads and writes a view's horizontal pivot through NineOldScaledProperty, so values pass through
 * its scale, reusing the "pivotX" name.
 */
package com.raltalor.purple.storytellingengine.android.widget.action.property;

import android.view.View;

public class NineOldPivotXProperty extends NineOldScaledProperty<View> {
    public NineOldPivotXProperty() {
        super(PivotXProperty.PROPERTY_NAME);
    }

    @Override
    protected float getValue(View object) {
        return object.getPivotX();
    }

    @Override
    public void setValue(View object, float value) {
        object.setPivotX(value);
    }
}
