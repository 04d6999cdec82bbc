/*
 * Animates a view's pivotY through ScaledProperty, so the pivot written is the keyframe value
 * times the current scale. Its name is also the keyframe map key in the factory.
 */
package com.raltalor.purple.storytellingengine.android.widget.action.property;

import android.view.View;

public class PivotYProperty extends ScaledProperty<View> {

    public static final String PROPERTY_NAME = "pivotY";

    public PivotYProperty() {
        super(PROPERTY_NAME);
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
