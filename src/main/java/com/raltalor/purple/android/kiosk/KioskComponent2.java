/*
 * Declares a component built from an Application and a PurpleKioskContext that can be initialized
 * with a kiosk context and hands out a KioskComponent builder.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Application;

public interface KioskComponent2 {
    interface Builder {

        Builder application(Application application);

        Builder kioskContext(PurpleKioskContext kioskContext);

        KioskComponent2 build();
    }

    void initialize(PurpleKioskContext kioskContext);

	KioskComponent.KioskComponentBuilder kioskComponentBuilder();
}
