package com.raltalor.purple.android.ui.splash;

import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.ui2.ViewModelFactory;

import k.a.a;

/**
 * Sets the package-visible fields of UpdateRequiredDialog; the static methods do not use the
 * stored providers.
 */
public final class UpdateRequiredDialogMembersInjector {

    private final a<ViewModelFactory> uiProvider;
    private final a<AppStatusManager> statusManagerProvider;
    private final a<AppConfig2> configProvider;

    public UpdateRequiredDialogMembersInjector(a<ViewModelFactory> uiProvider, a<AppStatusManager> statusManagerProvider,
                                               a<AppConfig2> configProvider) {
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

    public static void injectUpdateManager(UpdateRequiredDialog target, AppStatusManager updateManager) {
        target.updateManager = updateManager;
    }
}
