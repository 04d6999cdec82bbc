/*
 * Sets dependencies directly into fields of an EntitlementLoginFragment, with one static method
 * per field. Because of that, those fragment fields must be reachable from this package. An
 * instance only holds providers for those values plus a view-model factory, while the static
 * injectors take ready values and need no instance.
 */
package com.raltalor.purple.android.ui.entitlementlogin;

import androidx.lifecycle.ViewModelProvider;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.kiosk.PurpleKioskContext;
import com.raltalor.purple.android.menu.AppMenuPresenter;

@SuppressWarnings("unused")
public final class LoginViewInjector {

    private final javax.inject.Provider<ViewModelProvider.Factory> viewModelFactory;
    private final javax.inject.Provider<ActionUrlManager> actionUrlManager;
    private final javax.inject.Provider<AppMenuPresenter> menuManager;
    private final javax.inject.Provider<PurpleKioskContext> kioskContext;

    /**
     * Stores the four providers unresolved, so nothing is obtained from them at construction.
     */
    public LoginViewInjector(final javax.inject.Provider<ViewModelProvider.Factory> viewModelFactory, final javax.inject.Provider<ActionUrlManager> actionUrlManager, final javax.inject.Provider<AppMenuPresenter> menuManager, final javax.inject.Provider<PurpleKioskContext> kioskContext) {
        this.viewModelFactory = viewModelFactory;
        this.actionUrlManager = actionUrlManager;
        this.menuManager = menuManager;
        this.kioskContext = kioskContext;
    }

    /**
     * Overwrites whatever the fragment already held, and a null argument is stored as null.
     */
    public static void injectActionUrlManager(final EntitlementLoginFragment entitlementLoginFragment, final ActionUrlManager actionUrlManager) {
        entitlementLoginFragment.actionUrlManager = actionUrlManager;
    }

    public static void injectMenuManager(final EntitlementLoginFragment entitlementLoginFragment, final AppMenuPresenter appMenuManager) {
        entitlementLoginFragment.appMenuManager = appMenuManager;
    }

    /**
     * Like the other injectors, this only assigns the field, so the order of calls among them does
     * not matter.
     */
    public static void injectKioskContext(final EntitlementLoginFragment entitlementLoginFragment, final PurpleKioskContext kioskContext) {
        entitlementLoginFragment.kioskContext = kioskContext;
    }

}
