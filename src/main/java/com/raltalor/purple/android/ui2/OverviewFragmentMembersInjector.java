/*
 * Keeps providers for four dependencies and offers static setters that each write one value into
 * an IssueCleanupInfoDialogFragment field. The constructor only stores the providers; the values
 * themselves arrive through the static methods.
 */
package com.raltalor.purple.android.ui2;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.kiosk.KioskFragmentHost;
import com.raltalor.purple.android.kiosk.config.AppConfig;

import javax.inject.Provider;

public final class OverviewFragmentMembersInjector {

  private final Provider<ActionUrlManager> actionUrlManager;

  private final Provider<AppConfig> kioskConfigurationManager;

  private final Provider<SettingsStore> configManager;

  private final Provider<KioskFragmentHost> issueCleanupManager;

  /**
   * Stores the providers without calling get, so nothing is resolved when this object is built.
   */
  public OverviewFragmentMembersInjector(
      Provider<ActionUrlManager> actionUrlManager,
      Provider<AppConfig> kioskConfigurationManager,
      Provider<SettingsStore> configManager,
      Provider<KioskFragmentHost> issueCleanupManager) {
    this.actionUrlManager = actionUrlManager;
    this.kioskConfigurationManager = kioskConfigurationManager;
    this.configManager = configManager;
    this.issueCleanupManager = issueCleanupManager;
  }

  public static void injectActionUrlManager(
      IssueCleanupInfoDialogFragment instance, ActionUrlManager actionUrlManager) {
    instance.actionUrlManager = actionUrlManager;
  }

  /**
   * The KioskFragmentHost is written to the dialog's issueCleanupManager field.
   */
  public static void injectIssueCleanupManager(
      IssueCleanupInfoDialogFragment instance, KioskFragmentHost issueCleanupManager) {
    instance.issueCleanupManager = issueCleanupManager;
  }

  /**
   * The dialog's kioskConfigurationManager field receives an AppConfig.
   */
  public static void injectKioskConfigurationManager(
      IssueCleanupInfoDialogFragment instance, AppConfig kioskConfigurationManager) {
    instance.kioskConfigurationManager = kioskConfigurationManager;
  }

  /**
   * The SettingsStore goes into the dialog's configManager field.
   */
  public static void injectConfigManager(
      IssueCleanupInfoDialogFragment instance, SettingsStore configManager) {
    instance.configManager = configManager;
  }
}
