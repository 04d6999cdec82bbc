package com.raltalor.purple.android;

import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.push.PushRegistrar;
import com.raltalor.purple.android.tracking.TrackingService;

/**
 * Writes dependencies straight into RoutingActivity fields; the fields must stay visible to this
 * package.
 */
public final class RoutingActivityMembersInjector  {
  private final k.a.a<TrackingService> trackerProvider;

  private final k.a.a<KioskBase> kioskManagerProvider;

  private final k.a.a<PushRegistrar> pushManagerProvider;

  /**
   * The stored providers are not read by any method here; only the static inject methods assign
   * values.
   */
  public RoutingActivityMembersInjector(k.a.a<TrackingService> trackerProvider,
      k.a.a<KioskBase> kioskManagerProvider, k.a.a<PushRegistrar> pushManagerProvider) {
    this.trackerProvider = trackerProvider;
    this.kioskManagerProvider = kioskManagerProvider;
    this.pushManagerProvider = pushManagerProvider;
  }

  public static void injectTracker(RoutingActivity instance, TrackingService tracker) {
    // Overwrites any existing value; a null tracker is assigned as is.
    instance.trackingManager = tracker;
  }

  public static void injectKioskManager(RoutingActivity instance, KioskBase kioskManager) {
    // The kiosk manager lands in the field named kioskContext.
    instance.kioskContext = kioskManager;
  }

  public static void injectPushManager(RoutingActivity instance, PushRegistrar pushManager) {
    // The push registrar lands in the field named firebaseService.
    instance.firebaseService = pushManager;
  }
}
