/*
 * View event logged under the key APP_MENU, with no parameters of its own.
 */
package com.raltalor.purple.android.tracking.events2;

public class AppMenuEvent extends ViewEvent {

    public AppMenuEvent() {
        super("APP_MENU");
    }

}
