package com.raltalor.purple.android.ui2;

import javax.inject.Provider;

/**
 * Holds the Provider for the ViewModelFactory given to InjectableFragment.
 */
public final class PurpleFragmentMembersInjector {

  private final Provider<ViewModelFactory> navigationProvider;

  public PurpleFragmentMembersInjector(Provider<ViewModelFactory> navigationProvider) {
    this.navigationProvider = navigationProvider;
  }

  /**
   * The factory is stored in the field named presenter.
   */
  public static void injectNavigationModel(
      InjectableFragment instance, ViewModelFactory navigationModel) {
    instance.presenter = navigationModel;
  }
}
