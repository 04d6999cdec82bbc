/*
 * Hands out the tracking listener given at construction as the AnalyticsTracker, so every get()
 * returns that same instance and creates nothing.
 */
package com.raltalor.purple.android.kiosk;

public final class ContextProvider implements javax.inject.Provider<AnalyticsTracker>{
  public final NoOpTrackingListener trackingListener;

  public ContextProvider(NoOpTrackingListener trackingListener) {
    this.trackingListener = trackingListener;
  }

  @Override
  public final AnalyticsTracker get() {
    NoOpTrackingListener listener = trackingListener;
    return listener;
  }
}
