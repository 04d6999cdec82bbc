/*
 * Scales the float values of a NineOldAndroids Property. set multiplies the incoming value by
 * scale before setValue, and get divides what getValue reports by it, so a get after a set returns
 * the unscaled value. The scale starts at 1, which leaves values unchanged.
 */
package com.raltalor.purple.storytellingengine.android.widget.action.property;

import com.nineoldandroids.util.Property;

abstract class NineOldScaledProperty<T> extends Property<T, Float> {

    private float scale = 1;

    NineOldScaledProperty(final String name) {
        super(Float.class, name);
    }

    protected abstract float getValue(T object);

    protected abstract void setValue(T object, float value);

    @Override
    public final Float get(T object) {
        return getValue(object) / scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public final void set(T object, Float value) {
        setValue(object, value * scale);
    }
}
