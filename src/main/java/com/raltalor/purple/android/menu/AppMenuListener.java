/*
 * Callback contract for opening and closing the app menu and asking whether it is expanded.
 */
package com.raltalor.purple.android.menu;

public interface AppMenuListener {

    void onOpen();

    void onClose();

    boolean isExpanded();
}
