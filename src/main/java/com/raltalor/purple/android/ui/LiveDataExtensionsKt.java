package com.raltalor.purple.android.ui;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LiveDataExtensionsKt {
    /**
     * The observer is tied to the owner's lifecycle and receives each value, which may be null.
     */
    public static final <T> void observeWith(LiveData<T> liveData, LifecycleOwner lifecycleOwner, final Function1<? super T, Unit> observer) {
        liveData.observe(lifecycleOwner, new Observer<T>() {
            @Override
            public final void onChanged(T t) {
                observer.invoke(t);
            }
        });
    }
}
