/*
 * Exposes a KioskComponent2 through getNavigator to holders of an implementation.
 */
package com.raltalor.purple.android.kiosk;

public interface NavigatorProvider {
   KioskComponent2 getNavigator();
}
