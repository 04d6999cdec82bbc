/*
 * Keeps three providers for the dialog's dependencies and offers static setters that write
 * resolved values straight into two of the dialog's fields. Each setter touches a separate field,
 * so injectConfig and injectStatusManager can run in either order.
 */
package com.raltalor.purple.android.ui.splash;

import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.ui2.ViewModelFactory;

import javax.inject.Provider;

/**
 * Sets the package-visible fields of UpdateRequiredDialog; the static methods do not use the
 * stored providers.
 */
public final class UpdateRequiredDialog_MembersInjector {

    /**
     * Only the constructor writes these, and no method here calls them.
     */
    private final Provider<ViewModelFactory> uiProvider;
    private final Provider<AppStatusManager> statusManagerProvider;
    private final Provider<AppConfig2> configProvider;

    public UpdateRequiredDialog_MembersInjector(Provider<ViewModelFactory> uiProvider, Provider<AppStatusManager> statusManagerProvider,
                                               Provider<AppConfig2> configProvider) {
        this.uiProvider = uiProvider;
        this.statusManagerProvider = statusManagerProvider;
        this.configProvider = configProvider;
    }

    /**
     * Writes the field directly, so target must not be null and the field must stay non-private.
     */
    public static void injectConfig(UpdateRequiredDialog target, AppConfig2 config) {
        target.config = config;
    }

    /**
     * The status manager lands in the field named updateManager. A null target throws
     * NullPointerException, and a second call replaces the earlier value.
     */
    public static void injectStatusManager(UpdateRequiredDialog target, AppStatusManager updateManager) {
        target.updateManager = updateManager;
    }
}
