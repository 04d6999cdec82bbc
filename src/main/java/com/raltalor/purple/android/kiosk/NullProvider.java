/*
 * A Provider whose get() always returns null, for any type argument.
 */
package com.raltalor.purple.android.kiosk;

import javax.inject.Provider;

class NullProvider<T> implements Provider<T> {
    public static <T> Provider<T> create() {
        return new NullProvider<>();
    }

    @Override
    public T get() {
        return null;
    }
}
