/*
 * Puts fragments into one fixed container view through the supplied FragmentManager and leaves the
 * transaction to FragmentTransactions.
 */
package com.raltalor.purple.android.ui2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.raltalor.purple.android.di.util.FragmentTransactions;
import com.raltalor.purple.android.logging.AppResources;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentNavigator {

  private static final Logger LOG = LoggerFactory.getLogger(FragmentNavigator.class);

  private final FragmentManager fragmentManager;

  /**
   * The activity argument is not kept; only the manager is stored.
   */
  public FragmentNavigator(final FragmentActivity activity, final FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
  }

  public int getContainerId() {
    return AppResources.ViewIds.fragmentContainer;
  }

  /**
   * Delegates to replaceFragment for the container id, passing addToStack through unchanged.
   */
  public void addFragment(final Fragment fragment, boolean addToStack) {
    FragmentTransactions.replaceFragment(fragmentManager, fragment, getContainerId(), addToStack);
  }
}
