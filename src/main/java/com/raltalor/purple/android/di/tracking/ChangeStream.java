package com.raltalor.purple.android.di.tracking;

import io.reactivex.p;

/**
 * Source of application state changes, as an RxJava stream.
 */
public interface ChangeStream {
    p<AppState> observeChanges();
}
