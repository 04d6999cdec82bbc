/*
 * Runs the post-construction step for an action URL handler: the handler registers itself.
 */
package com.raltalor.purple.android.kiosk;

public final class PresenterInitializer {

    public static void initialize(PurpleKioskActionUrlHandler presenter) {
        presenter.registerActionUrlHandler();
    }
}
