package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.menu.AppMenuPresenter;

import h.b.d;
import h.b.g_2;
import k.a.a;

/**
 * Each get() call resolves a fresh KioskBase from the provider and asks KioskModule for a
 * presenter; this class holds no cached instance.
 */
public final class MenuFactory implements d<AppMenuPresenter> {
    private final a<KioskBase> provider;

    public MenuFactory(a<KioskBase> kioskBaseProvider) {
        this.provider = kioskBaseProvider;
    }

    public static AppMenuPresenter provideMenu(KioskBase kioskBase) {
        AppMenuPresenter menuPresenter = KioskModule.provideMenuManager(kioskBase);
        // Checks the module's result before returning it.
        g_2.e(menuPresenter);
        return menuPresenter;
    }

    @Override
    public AppMenuPresenter get() {
        return provideMenu(this.provider.get());
    }
}
