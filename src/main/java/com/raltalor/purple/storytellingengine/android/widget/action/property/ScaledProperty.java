/*
 * Scales float property values: set multiplies by scale before setValue, and get divides what
 * getValue returns. With scale 0.5, setting 100 writes 50, and reading then gives 100 again.
 */
package com.raltalor.purple.storytellingengine.android.widget.action.property;

import android.util.Property;

abstract class ScaledProperty<T> extends Property<T, Float> {

    private float scale = 1;

    ScaledProperty(final String name) {
        super(Float.class, name);
    }

    protected abstract float getValue(T object);

    protected abstract void setValue(T object, float value);

    @Override
    public final Float get(T object) {
        return getValue(object) / scale;
    }

    @Override
    public final void set(T object, Float value) {
        setValue(object, value * scale);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
