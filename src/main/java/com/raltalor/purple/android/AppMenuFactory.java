package com.raltalor.purple.android;

import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.menu.PurpleAppMenuManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory exposing the menu manager as an AppMenuPresenter.
 */
public final class AppMenuFactory implements Factory<AppMenuPresenter> {
  private final Provider<PurpleAppMenuManager> managerProvider;

  public AppMenuFactory(Provider<PurpleAppMenuManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static AppMenuFactory create(Provider<PurpleAppMenuManager> managerProvider) {
    return new AppMenuFactory(managerProvider);
  }

  /**
   * AppModule.bindMenuManager must not return null; checkNotNullFromProvides throws if it does.
   */
  public static AppMenuPresenter provideAppMenu(PurpleAppMenuManager manager) {
    return Preconditions.checkNotNullFromProvides(AppModule.bindMenuManager(manager));
  }

  @Override
  public AppMenuPresenter get() {
    return provideAppMenu(managerProvider.get());
  }
}
