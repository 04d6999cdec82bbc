/*
 * Holds providers for five AppMenuFragment dependencies and offers static setters that write a
 * given ActionUrlManager, AppMenuPresenter or DefaultResourceStore straight into the fragment's
 * fields. The setters take each value as a parameter and do not read the stored providers.
 */
package com.raltalor.purple.android.ui.menu;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.resources.DefaultResourceStore;
import com.raltalor.purple.android.tracking.TrackingService;
import com.raltalor.purple.android.ui2.ViewModelFactory;
import javax.inject.Provider;

public final class AppMenuFragment_MembersInjector {
    private final Provider<TrackingService> trackingProvider;

    private final Provider<ViewModelFactory> uiRouterProvider;

    private final Provider<AppMenuPresenter> menuProvider;

    private final Provider<DefaultResourceStore> buildInfoProvider;

    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    /**
     * Keeps each provider as passed, without calling get, so building the injector creates no
     * dependency.
     */
    public AppMenuFragment_MembersInjector(
        Provider<TrackingService> trackingProvider,
        Provider<ViewModelFactory> uiRouterProvider,
        Provider<AppMenuPresenter> menuProvider,
        Provider<DefaultResourceStore> buildInfoProvider,
        Provider<ActionUrlManager> actionUrlManagerProvider) {
        this.trackingProvider = trackingProvider;
        this.uiRouterProvider = uiRouterProvider;
        this.menuProvider = menuProvider;
        this.buildInfoProvider = buildInfoProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
    }

    public static void injectActionUrlManager(AppMenuFragment instance, ActionUrlManager actionUrlManager) {
        // Direct field assignment needs the fragment field to be reachable from this package, and
        // a null argument is stored as given.
        instance.actionUrlManager = actionUrlManager;
    }

    public static void injectMenu(AppMenuFragment instance, AppMenuPresenter appMenuManager) {
        instance.appMenuManager = appMenuManager;
    }

    /**
     * The method name and the field differ: this setter fills appResourcesManager.
     */
    public static void injectPurpleResourceRepository(AppMenuFragment instance, DefaultResourceStore appResourcesManager) {
        instance.appResourcesManager = appResourcesManager;
    }
}
