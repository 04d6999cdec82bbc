/*
 * Exposes a KioskComponent to whoever holds an implementation.
 */
package com.raltalor.purple.android.kiosk;

public interface KioskUiProvider {
   KioskComponent getKioskUi();
}
