package com.raltalor.purple.android;

import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.core.SettingsDeviceIdentifier;

/**
 * Exposes a SettingsDeviceIdentifier as the DeviceIdentifier binding.
 */
public final class TrackerModuleFactory implements h.b.d<DeviceIdentifier> {
  private final k.a.a<SettingsDeviceIdentifier> trackerCoreProvider;

  public TrackerModuleFactory(k.a.a<SettingsDeviceIdentifier> trackerCoreProvider) {
    this.trackerCoreProvider = trackerCoreProvider;
  }

  @Override
  public DeviceIdentifier get(  ) {
    return provideTracker(trackerCoreProvider.get());
  }

  public static TrackerModuleFactory create(k.a.a<SettingsDeviceIdentifier> trackerCoreProvider) {
    return new TrackerModuleFactory(trackerCoreProvider);
  }

  public static DeviceIdentifier provideTracker(SettingsDeviceIdentifier trackerCore) {
    // The bind call's result is unused; the given object is returned.
    AppModule.bindTrackingConsent(trackerCore);
    h.b.g_2.e(trackerCore);
    // Throws ClassCastException at run time if the object does not implement DeviceIdentifier.
    return (DeviceIdentifier) trackerCore;
  }
}
