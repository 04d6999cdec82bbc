package com.raltalor.purple.android.kiosk;

/**
 * Provider that hands out one fixed tracking listener instance.
 */
public final class ContextProvider implements k.a.a<NoOpTrackingListener>{
  public final NoOpTrackingListener trackingListener;

  public ContextProvider(NoOpTrackingListener trackingListener) {
    this.trackingListener = trackingListener;
  }

  /**
   * Every get() call runs KioskBase.initTracking on the same listener again before returning it.
   */
  @Override
  public final NoOpTrackingListener get() {
    NoOpTrackingListener listener = trackingListener;
    KioskBase.initTracking(listener);
    return listener;
  }
}
