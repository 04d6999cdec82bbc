/*
 * Supplies the KioskBase instance; KioskModuleLoader implements it by reflection.
 */
package com.raltalor.purple.android.catalog;

import com.raltalor.purple.android.kiosk.KioskBase;

public interface KioskModuleProvider
{
    KioskBase getKioskModule();
}
