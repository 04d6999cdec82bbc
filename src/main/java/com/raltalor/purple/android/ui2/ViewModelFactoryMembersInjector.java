/*
 * Keeps a provider for a ViewModelProvider.Factory and offers a static setter that places a
 * factory on a ConfigurationAwareFragment.
 */
package com.raltalor.purple.android.ui2;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class ViewModelFactoryMembersInjector {

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public ViewModelFactoryMembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Writes the factory straight into the fragment's viewModelFactory field, with no null check.
   */
  public static void injectViewModelFactory(
      ConfigurationAwareFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
