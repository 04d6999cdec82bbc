/*
 * Supplies an AppMenuPresenter for dependency injection by resolving a KioskBase and passing it to
 * KioskModule.provideMenuManager.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.menu.AppMenuPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MenuFactory implements Factory<AppMenuPresenter> {
    private final Provider<KioskBase> provider;

    public MenuFactory(Provider<KioskBase> kioskBaseProvider) {
        this.provider = kioskBaseProvider;
    }

    public static AppMenuPresenter provideMenu(KioskBase kioskBase) {
        AppMenuPresenter menuPresenter = KioskModule.provideMenuManager(kioskBase);
        // Throws NullPointerException when the module returns null, so get() never yields a null
        // presenter.
        Preconditions.checkNotNullFromProvides(menuPresenter);
        return menuPresenter;
    }

    @Override
    public AppMenuPresenter get() {
        // Resolves the KioskBase on every call.
        return provideMenu(this.provider.get());
    }
}
