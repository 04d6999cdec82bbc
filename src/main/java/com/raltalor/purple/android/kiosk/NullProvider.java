package com.raltalor.purple.android.kiosk;

import k.a.a;

/**
 * Every get() returns null, for any type argument.
 */
class NullProvider<T> implements a<T> {
    public static <T> a<T> create() {
        return new NullProvider<>();
    }

    @Override
    public T get() {
        return null;
    }
}
