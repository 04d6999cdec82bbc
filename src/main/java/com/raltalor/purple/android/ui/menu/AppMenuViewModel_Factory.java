/*
 * Builds an AppMenuViewModel from an AppMenuPresenter in one of two ways: through get() with the
 * held provider, or directly through provide() when a presenter is already at hand. create() only
 * wraps the provider.
 */
package com.raltalor.purple.android.ui.menu;

import com.raltalor.purple.android.menu.AppMenuPresenter;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that builds a new AppMenuViewModel from the injected AppMenuPresenter on every
 * get(); nothing is cached here.
 */
public final class AppMenuViewModel_Factory implements Factory<AppMenuViewModel> {
    private final Provider<AppMenuPresenter> menuProvider;

    public AppMenuViewModel_Factory(Provider<AppMenuPresenter> menuProvider) {

        this.menuProvider = menuProvider;
    }

    public static AppMenuViewModel_Factory create(Provider<AppMenuPresenter> menuProvider) {
        return new AppMenuViewModel_Factory(menuProvider);
    }

    /**
     * Needs no factory instance, so a caller that already holds a presenter skips the provider
     * entirely.
     */
    public static AppMenuViewModel provide(AppMenuPresenter menuPresenter) {
        return new AppMenuViewModel(menuPresenter);
    }

    @Override
    public AppMenuViewModel get() {
        // The presenter is fetched from the provider per call, so its scoping decides whether view
        // models share one presenter.
        return provide(this.menuProvider.get());
    }
}
