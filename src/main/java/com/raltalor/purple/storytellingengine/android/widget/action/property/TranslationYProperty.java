/*
 * Animates a view's translationY through ScaledProperty, so each keyframe value is multiplied by
 * the current scale before the view receives it. The name doubles as the factory's keyframe map
 * key.
 */
package com.raltalor.purple.storytellingengine.android.widget.action.property;

import android.view.View;

public class TranslationYProperty extends ScaledProperty<View> {

    public static final String PROPERTY_NAME = "translationY";

    public TranslationYProperty() {
        super(PROPERTY_NAME);
    }

    @Override
    protected float getValue(View object) {
        return object.getTranslationY();
    }

    @Override
    public void setValue(View object, float value) {
        object.setTranslationY(value);
    }
}
