/*
 * Animates a view's translationX through ScaledProperty, so each keyframe value is multiplied by
 * the current scale before the view receives it. The name doubles as the factory's keyframe map
 * key.
 */
package com.raltalor.purple.storytellingengine.android.widget.action.property;

import android.view.View;

public class TranslationXProperty extends ScaledProperty<View> {

    public static final String PROPERTY_NAME = "translationX";

    public TranslationXProperty() {
        super(PROPERTY_NAME);
    }

    @Override
    protected float getValue(View object) {
        return object.getTranslationX();
    }

    @Override
    public void setValue(View object, float value) {
        object.setTranslationX(value);
    }
}
