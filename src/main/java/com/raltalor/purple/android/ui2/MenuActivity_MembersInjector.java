/*
 * Writes the menu screen's services into a PurpleAppMenuBaseActivity. The constructor keeps eleven
 * Providers, one for each injected type. The first seven match the service fields of
 * PurpleBaseActivity, whose setters are in PurpleBaseActivity2_MembersInjector, and the last four
 * match the static setters below. The setters never call the stored Providers: each one takes an
 * instance the caller has already resolved and assigns it to a public field. The activity's own
 * code reads a value from the field the setter writes, whatever the parameter is named.
 */
package com.raltalor.purple.android.ui2;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.intent.IntentProvider;
import com.raltalor.purple.android.inject.RatingManager;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.resources.DefaultResourceStore;
import com.raltalor.purple.android.status.AppStatusChecker;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.tracking.TrackingService;

import javax.inject.Provider;

/**
 * Holds eleven Providers for PurpleAppMenuBaseActivity; only four of them have static setters
 * here.
 */
public final class MenuActivity_MembersInjector {

  /**
   * The seven Providers from here through statusReporter carry the types of PurpleBaseActivity's
   * public fields.
   */
  private final Provider<AppStatusManager> statusManager;

  private final Provider<ActionUrlManager> actionUrlManager;

  private final Provider<AppConfig2> configManager;

  private final Provider<TrackingService> trackingManager;

  private final Provider<DefaultResourceStore> contentManager;

  private final Provider<KioskBase> kioskViewModel;

  private final Provider<AppStatusChecker> statusReporter;

  /**
   * These last four Providers carry the types of this class's four static setters, in the same
   * order.
   */
  private final Provider<AppMenuPresenter> menuProvider;

  private final Provider<RatingManager> offlineStorage;

  private final Provider<IntentProvider> syncManager;

  private final Provider<ConsentManagementPlatformFactory> consentManager;

  /**
   * Parameter order must match the order used by whoever builds this class; several Providers are
   * not used by any setter.
   */
  public MenuActivity_MembersInjector(
      Provider<AppStatusManager> statusManager,
      Provider<ActionUrlManager> actionUrlManager,
      Provider<AppConfig2> configManager,
      Provider<TrackingService> trackingManager,
      Provider<DefaultResourceStore> contentManager,
      Provider<KioskBase> kioskViewModel,
      Provider<AppStatusChecker> statusReporter,
      Provider<AppMenuPresenter> menuProvider,
      Provider<RatingManager> offlineStorage,
      Provider<IntentProvider> syncManager,
      Provider<ConsentManagementPlatformFactory> consentManager) {
    // Each Provider is only stored, never called, so building this injector creates no service
    // instance.
    this.statusManager = statusManager;
    this.actionUrlManager = actionUrlManager;
    this.configManager = configManager;
    this.trackingManager = trackingManager;
    this.contentManager = contentManager;
    this.kioskViewModel = kioskViewModel;
    this.statusReporter = statusReporter;
    this.menuProvider = menuProvider;
    this.offlineStorage = offlineStorage;
    this.syncManager = syncManager;
    this.consentManager = consentManager;
  }

  /**
   * The presenter is stored in menuController.
   */
  public static void injectMenu(
      PurpleAppMenuBaseActivity instance, AppMenuPresenter menuProvider) {
    // Assigning again replaces the earlier value; nothing else on the activity changes.
    instance.mAppMenuManager = menuProvider;
  }

  /**
   * The ConsentManagementPlatformFactory is stored in the field named actionUrlFeatures.
   */
  public static void injectCmp(
      PurpleAppMenuBaseActivity instance, ConsentManagementPlatformFactory consentManager) {
    // Plain field assignment: the factory is not used or checked here, and a null argument is
    // stored as null.
    instance.actionUrlFeatures = consentManager;
  }

  /**
   * The RatingManager is stored in the field named menuPresenter.
   */
  public static void injectRatingManager(
      PurpleAppMenuBaseActivity instance, RatingManager offlineStorage) {
    // The activity's onResume calls launchReviewIfNeeded on this field, so it has to be set before
    // the first resume, or that call throws NullPointerException.
    instance.menuPresenter = offlineStorage;
  }

  /**
   * The IntentProvider is stored in shareUrlProvider.
   */
  public static void injectIntentProvider(PurpleAppMenuBaseActivity instance, IntentProvider syncManager) {
    // handleActionUrl's share branch calls createIntent on this field, so it has to be set before
    // any share URL arrives.
    instance.shareUrlProvider = syncManager;
  }
}
