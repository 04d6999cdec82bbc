/*
 * Pushes an ActionBarConfig from a ConfigProvider onto the host activity each time the fragment's
 * child back stack becomes empty, and also whenever refresh is called. The listener lives on the
 * child FragmentManager, where registerListener adds it and unregisterListener removes it. The
 * config is fetched afresh on each apply, so the provider decides the current state.
 */
package com.raltalor.purple.android.ui2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.raltalor.purple.android.MainView;
import com.raltalor.purple.android.menu.AppMenuListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackStackConfigListener implements FragmentManager.OnBackStackChangedListener {

  private static final Logger LOG = LoggerFactory.getLogger(BackStackConfigListener.class);

  private final ConfigProvider configProvider;

  private final Fragment fragment;

  public BackStackConfigListener(Fragment fragment, ConfigProvider configProvider) {
    this.fragment = fragment;
    this.configProvider = configProvider;
  }

  /**
   * Does nothing when the provider returns null. Otherwise it changes the activity only through
   * the MainView and AppMenuListener interfaces, so an activity implementing neither is left
   * untouched.
   */
  private void applyConfig() {
    final ActionBarConfig config = configProvider.getConfig();
    if (config != null) {
      LOG.debug("Got config: {}", config);
      // The cast requires the host to be an AppCompatActivity or null; a null activity then fails
      // both instanceof checks below.
      final AppCompatActivity activity = (AppCompatActivity) this.fragment.getActivity();
      if (activity instanceof MainView) {
        MainView mainView = (MainView) activity;
        if (config.isShowActionBar()) {
          mainView.setProgressVisible(config.isOverlayActionBar());
          // The second argument is the negation of the centered flag: a centered logo passes
          // false, an uncentered one true.
          mainView.setSystemBarsVisible(
              config.isShowLogo(), !config.isCenteredLogo());
          mainView.showHome();
          mainView.showError(config.getTitle());
          mainView.setToolbarScrollingEnabled(config.isToolbarScrollingEnabled());
        } else {
          mainView.showMenu();
        }
        // Chooses refreshContent when the status bar is shown and reloadContent when it is hidden.
        if (config.isShowStatusBar()) {
          mainView.refreshContent();
        } else {
          mainView.reloadContent();
        }
      }
      if (activity instanceof AppMenuListener) {
        AppMenuListener menuListener = (AppMenuListener) activity;
        // A locked menu calls onClose; an unlocked one calls onOpen.
        if (config.isLockAppMenu()) {
          menuListener.onClose();
        } else {
          menuListener.onOpen();
        }
      }
    }
  }

  @Override
  public void onBackStackChanged() {
    // Reapply the configuration once the back stack has been emptied.
    if (this.fragment.getChildFragmentManager().getBackStackEntryCount() == 0) {
      applyConfig();
    }
  }

  /**
   * The saved state bundle is not read.
   */
  public void registerListener(Bundle savedInstanceState) {
    this.fragment.getChildFragmentManager().addOnBackStackChangedListener(this);
  }

  public void unregisterListener() {
    this.fragment.getChildFragmentManager().removeOnBackStackChangedListener(this);
  }

  /**
   * Applies the config at once, whatever the back stack depth.
   */
  public void refresh() {
    applyConfig();
  }

  public interface ConfigProvider {
    ActionBarConfig getConfig();
  }
}
