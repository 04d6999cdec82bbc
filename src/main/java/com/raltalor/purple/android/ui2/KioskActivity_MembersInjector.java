/*
 * Collects twelve providers in its constructor and offers one static method that writes a resolved
 * DelegatingMessageListener into a PurpleKioskActivity. The stored providers and the static method
 * are independent: injectContentCache reads no provider, so it can be called without constructing
 * this class. Because the constructor takes twelve providers in a fixed order, a caller must pass
 * them exactly in the order of the signature.
 */
package com.raltalor.purple.android.ui2;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.content.DelegatingMessageListener;
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory;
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
 * Holds one Provider per dependency of the kiosk activity; only the content repository has a
 * static setter here.
 */
public final class KioskActivity_MembersInjector {

  /**
   * Field names do not follow the types they provide; for example, offlineStorage provides a
   * RatingManager and syncManager provides an IntentProvider. Match them by type, not by name.
   */
  private final Provider<AppStatusManager> statusRepository;

  private final Provider<ActionUrlManager> actionUrlManager;

  private final Provider<AppConfig2> configManager;

  private final Provider<TrackingService> trackingManager;

  private final Provider<DefaultResourceStore> contentManager;

  private final Provider<KioskBase> kioskViewModel;

  private final Provider<AppStatusChecker> statusReporter;

  private final Provider<AppMenuPresenter> menuProvider;

  private final Provider<RatingManager> offlineStorage;

  private final Provider<IntentProvider> syncManager;

  private final Provider<ConsentManagementPlatformFactory> consentManager;

  /**
   * This is the only stored provider whose type matches the static setter's parameter.
   */
  private final Provider<DelegatingMessageListener> contentRepository;

  /**
   * Providers are stored as given and never called here, so nothing is created until a caller asks
   * for it.
   */
  public KioskActivity_MembersInjector(
      Provider<AppStatusManager> statusRepository,
      Provider<ActionUrlManager> actionUrlManager,
      Provider<AppConfig2> configManager,
      Provider<TrackingService> trackingManager,
      Provider<DefaultResourceStore> contentManager,
      Provider<KioskBase> kioskViewModel,
      Provider<AppStatusChecker> statusReporter,
      Provider<AppMenuPresenter> menuProvider,
      Provider<RatingManager> offlineStorage,
      Provider<IntentProvider> syncManager,
      Provider<ConsentManagementPlatformFactory> consentManager,
      Provider<DelegatingMessageListener> contentRepository) {
    this.statusRepository = statusRepository;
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
    this.contentRepository = contentRepository;
  }

  /**
   * The injected value lands in the field named contentManager, so renaming either side breaks
   * this assignment.
   */
  public static void injectContentCache(
      PurpleKioskActivity instance, DelegatingMessageListener contentRepository) {
    // A null instance throws NullPointerException, and a second call replaces the earlier
    // listener.
    instance.contentManager = contentRepository;
  }
}
