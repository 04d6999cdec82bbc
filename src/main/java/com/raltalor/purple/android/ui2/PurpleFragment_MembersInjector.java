/*
 * Keeps a Provider for the ViewModelFactory and offers a static setter that assigns a factory to
 * an InjectableFragment; the setter never calls the stored Provider.
 */
package com.raltalor.purple.android.ui2;

import javax.inject.Provider;

/**
 * Holds the Provider for the ViewModelFactory given to InjectableFragment.
 */
public final class PurpleFragment_MembersInjector {

  private final Provider<ViewModelFactory> navigationProvider;

  public PurpleFragment_MembersInjector(Provider<ViewModelFactory> navigationProvider) {
    this.navigationProvider = navigationProvider;
  }

  /**
   * The factory is stored in the field named presenter.
   */
  public static void injectViewModelFactory(
      InjectableFragment instance, ViewModelFactory navigationModel) {
    instance.presenter = navigationModel;
  }
}
