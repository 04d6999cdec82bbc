/*
 * Hands subscribers an RxJava Observable that emits AppState values.
 */
package com.raltalor.purple.android.di.tracking;

import io.reactivex.Observable;

public interface ChangeStream {
    Observable<AppState> observeChanges();
}
