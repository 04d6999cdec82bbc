/*
 * Static setters for the seven public service fields of PurpleBaseActivity, one field each, taking
 * instances the caller has already resolved. Each one only assigns, so the order among them
 * doesn't matter, and calling one again replaces the earlier value. They all have to run while
 * setComponent injects, before onCreate goes on to use the services.
 */
package com.raltalor.purple.android.ui2;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.resources.DefaultResourceStore;
import com.raltalor.purple.android.status.AppStatusChecker;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.tracking.TrackingService;

/**
 * Sets the injected fields of {@link PurpleBaseActivity}; each method writes one field.
 */
public final class PurpleBaseActivity2_MembersInjector {

  public static void injectStatus(PurpleBaseActivity instance, AppStatusManager status) {
    instance.appStatusService = status;
  }

  public static void injectActionUrlManager(PurpleBaseActivity instance, ActionUrlManager actionUrlManager) {
    instance.mActionUrlManager = actionUrlManager;
  }

  public static void injectConfig(PurpleBaseActivity instance, AppConfig2 config) {
    instance.appConfigurationManager = config;
  }

  public static void injectTracking(PurpleBaseActivity instance, TrackingService tracking) {
    instance.tracker = tracking;
  }

  public static void injectPreferences(PurpleBaseActivity instance, DefaultResourceStore preferences) {
    instance.appResourcesManager = preferences;
  }

  public static void injectKiosk(PurpleBaseActivity instance, KioskBase kiosk) {
    instance.mKioskContext = kiosk;
  }

  /**
   * onCreate calls checkAppStatus on this field on a fresh start, so it must be set during
   * setComponent.
   */
  public static void injectStatusManager(PurpleBaseActivity instance, AppStatusChecker statusManager) {
    instance.appStatusChecker = statusManager;
  }
}
