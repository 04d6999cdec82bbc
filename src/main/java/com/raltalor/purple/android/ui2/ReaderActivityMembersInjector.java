/*
 * Keeps providers for three dependencies and offers static setters that write each resolved value
 * into a field of an ExternalStorageFoundDialog. The constructor stores the providers and calls
 * none of them; the static methods do the assigning.
 */
package com.raltalor.purple.android.ui2;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.kiosk.KioskRepository;

import javax.inject.Provider;

public final class ReaderActivityMembersInjector {

  private final Provider<ActionUrlManager> actionUrlManager;

  private final Provider<KioskRepository> kioskSource;

  private final Provider<SettingsStore> configSource;

  public ReaderActivityMembersInjector(
      Provider<ActionUrlManager> actionUrlManager,
      Provider<KioskRepository> kioskSource,
      Provider<SettingsStore> configSource) {
    this.actionUrlManager = actionUrlManager;
    this.kioskSource = kioskSource;
    this.configSource = configSource;
  }

  /**
   * Assigns the value straight into the dialog's field with no null check, so whatever the caller
   * passes, null included, is what the dialog sees.
   */
  public static void injectActionUrlManager(
      ExternalStorageFoundDialog instance, ActionUrlManager actionUrlManager) {
    instance.actionUrlManager = actionUrlManager;
  }

  public static void injectKioskSource(
      ExternalStorageFoundDialog instance, KioskRepository kioskSource) {
    // The KioskRepository goes into the dialog's issueContentManager field.
    instance.issueContentManager = kioskSource;
  }

  public static void injectConfigSource(
      ExternalStorageFoundDialog instance, SettingsStore configSource) {
    // The SettingsStore is stored in the dialog's settingsManager field.
    instance.settingsManager = configSource;
  }
}
