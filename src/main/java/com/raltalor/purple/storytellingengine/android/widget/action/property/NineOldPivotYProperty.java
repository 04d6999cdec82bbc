/*
 * Reads and writes a view's vertical pivot through NineOldScaledProperty, so values pass through
 * its scale, reusing the "pivotY" name.
 */
package com.raltalor.purple.storytellingengine.android.widget.action.property;

import android.view.View;

public class NineOldPivotYProperty extends NineOldScaledProperty<View> {
    public NineOldPivotYProperty() {
        super(PivotYProperty.PROPERTY_NAME);
    }

    @Override
    protected float getValue(View object) {
        return object.getPivotY();
    }

    @Override
    public void setValue(View object, float value) {
        object.setPivotY(value);
    }
}
