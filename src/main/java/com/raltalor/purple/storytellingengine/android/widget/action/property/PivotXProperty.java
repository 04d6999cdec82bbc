/*
 * Animates a view's pivotX through ScaledProperty, so the pivot written is the keyframe value
 * times the current scale. Its name is also the keyframe map key in the factory.
 */
package com.raltalor.purple.storytellingengine.android.widget.action.property;

import android.view.View;

public class PivotXProperty extends ScaledProperty<View> {

    public static final String PROPERTY_NAME = "pivotX";

    public PivotXProperty() {
        super(PROPERTY_NAME);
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
