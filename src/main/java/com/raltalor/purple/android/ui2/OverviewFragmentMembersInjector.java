package com.raltalor.purple.android.ui2;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.kiosk.KioskFragmentHost;
import com.raltalor.purple.android.kiosk.config.AppConfig;

import javax.inject.Provider;

/**
 * Its setters target IssueCleanupInfoDialogFragment.
 */
public final class OverviewFragmentMembersInjector {

  private final Provider<ActionUrlManager> actionUrlManager;

  private final Provider<AppConfig> kioskContentSource;

  private final Provider<SettingsStore> configSource;

  private final Provider<KioskFragmentHost> kioskQuery;

  /**
   * The constructor stores four Providers, and each one has a matching static setter.
   */
  public OverviewFragmentMembersInjector(
      Provider<ActionUrlManager> actionUrlManager,
      Provider<AppConfig> kioskContentSource,
      Provider<SettingsStore> configSource,
      Provider<KioskFragmentHost> kioskQuery) {
    this.actionUrlManager = actionUrlManager;
    this.kioskContentSource = kioskContentSource;
    this.configSource = configSource;
    this.kioskQuery = kioskQuery;
  }

  public static void injectActionUrlManager(
      IssueCleanupInfoDialogFragment instance, ActionUrlManager actionUrlManager) {
    instance.actionUrlManager = actionUrlManager;
  }

  /**
   * The KioskFragmentHost is stored in issueCleanupManager.
   */
  public static void injectKioskQuery(
      IssueCleanupInfoDialogFragment instance, KioskFragmentHost kioskQuery) {
    instance.issueCleanupManager = kioskQuery;
  }

  public static void injectKioskContentSource(
      IssueCleanupInfoDialogFragment instance, AppConfig kioskContentSource) {
    // The AppConfig is stored in kioskConfigurationManager.
    instance.kioskConfigurationManager = kioskContentSource;
  }

  public static void injectConfigSource(
      IssueCleanupInfoDialogFragment instance, SettingsStore configSource) {
    // The settings store is stored in configManager.
    instance.configManager = configSource;
  }
}
