package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.MainView;

/**
 * {@link KioskDependencies} are {@link MainView} implementations which also provide access to the
 * {@link KioskBase}
 * context.
 */
public interface KioskDependencies extends MainView {

    /**
     * The kiosk context backing this view.
     */
    KioskBase getKioskContext();
}
