/*
 * Sets RoutingActivity's injected fields. Each static inject method assigns one dependency
 * straight to its field, so the three calls can be made in any order, and each replaces the
 * earlier value. The constructor only records the three providers, for the TrackingService, the
 * KioskBase and the PushRegistrar.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.push.PushRegistrar;
import com.raltalor.purple.android.tracking.TrackingService;

/**
 * Writes dependencies straight into RoutingActivity fields; the fields must stay visible to this
 * package.
 */
public final class RoutingActivity_MembersInjector  {
  private final Provider<TrackingService> trackerProvider;

  private final Provider<KioskBase> kioskManagerProvider;

  private final Provider<PushRegistrar> pushManagerProvider;

  /**
   * The stored providers are not read by any method here; only the static inject methods assign
   * values.
   */
  public RoutingActivity_MembersInjector(Provider<TrackingService> trackerProvider,
      Provider<KioskBase> kioskManagerProvider, Provider<PushRegistrar> pushManagerProvider) {
    this.trackerProvider = trackerProvider;
    this.kioskManagerProvider = kioskManagerProvider;
    this.pushManagerProvider = pushManagerProvider;
  }

  /**
   * The target field must not be final, since it is assigned after the activity has been
   * constructed.
   */
  public static void injectTracker(RoutingActivity instance, TrackingService tracker) {
    // Overwrites any existing value; a null tracker is assigned as is.
    instance.trackingManager = tracker;
  }

  public static void injectKiosk(RoutingActivity instance, KioskBase kioskManager) {
    // The kiosk manager lands in the field named kioskContext.
    instance.kioskContext = kioskManager;
  }

  public static void injectPush(RoutingActivity instance, PushRegistrar pushManager) {
    // The push registrar lands in the field named firebaseService.
    instance.firebaseService = pushManager;
  }
}
