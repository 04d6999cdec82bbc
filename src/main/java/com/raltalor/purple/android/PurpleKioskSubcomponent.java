/*
 * A Builder receives a KioskActivityHelper module, build() then creates the subcomponent, and
 * inject is called with the kiosk activity.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.catalog.KioskActivityHelper;
import com.raltalor.purple.android.ui2.PurpleKioskActivity;

public interface PurpleKioskSubcomponent {
    interface Builder {
        Builder catalogModule(KioskActivityHelper kioskActivityModule);

        PurpleKioskSubcomponent build();
    }

    void inject(PurpleKioskActivity activity);
}
