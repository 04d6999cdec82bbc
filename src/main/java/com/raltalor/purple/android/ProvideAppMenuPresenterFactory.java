/*
 * Dagger factory that passes the resolved PurpleAppMenuManager to AppModule.bindMenuManager and
 * returns that method's result as the AppMenuPresenter. The factories here that cast their input
 * ignore the bind call's return value, but this one returns exactly what the module hands back.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.menu.PurpleAppMenuManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory exposing the menu manager as an AppMenuPresenter.
 */
public final class ProvideAppMenuPresenterFactory implements Factory<AppMenuPresenter> {
  /**
   * Resolved on each get(); whether the same manager is reused is up to this provider.
   */
  private final Provider<PurpleAppMenuManager> managerProvider;

  public ProvideAppMenuPresenterFactory(Provider<PurpleAppMenuManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static ProvideAppMenuPresenterFactory create(Provider<PurpleAppMenuManager> managerProvider) {
    return new ProvideAppMenuPresenterFactory(managerProvider);
  }

  /**
   * AppModule.bindMenuManager must not return null; checkNotNullFromProvides throws if it does.
   */
  public static AppMenuPresenter provideAppMenu(PurpleAppMenuManager manager) {
    return Preconditions.checkNotNullFromProvides(AppModule.bindMenuManager(manager));
  }

  @Override
  public AppMenuPresenter get() {
    // get() goes through the static method so that it gets the same null check.
    return provideAppMenu(managerProvider.get());
  }
}
