/*
 * An RxJava Predicate that ignores each item and passes it only while the AppConfig reports a
 * large screen.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.config.AppConfig;

import io.reactivex.functions.Predicate;

public class KioskStateFilter<T> implements Predicate<T> {

    private final AppConfig kioskState;

    public KioskStateFilter(AppConfig kioskState) {
        this.kioskState = kioskState;
    }

    @Override
    public boolean test(T t) {
        return kioskState.isLargeScreen();
    }
}
