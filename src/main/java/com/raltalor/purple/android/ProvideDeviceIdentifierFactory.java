/*
 * Adapts a SettingsDeviceIdentifier into the DeviceIdentifier binding. get() pulls the object from
 * the held provider and hands it to the static provideTracker. provideTracker passes it to
 * AppModule.bindTrackingConsent, null-checks it and returns the same reference under the interface
 * type.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.core.SettingsDeviceIdentifier;

/**
 * Exposes a SettingsDeviceIdentifier as the DeviceIdentifier binding.
 */
public final class ProvideDeviceIdentifierFactory implements Factory<DeviceIdentifier> {
  /**
   * Source of the object to expose; it is asked once per get() call, so whether callers share one
   * instance depends on this provider's own scope.
   */
  private final Provider<SettingsDeviceIdentifier> trackerCoreProvider;

  public ProvideDeviceIdentifierFactory(Provider<SettingsDeviceIdentifier> trackerCoreProvider) {
    this.trackerCoreProvider = trackerCoreProvider;
  }

  @Override
  public DeviceIdentifier get(  ) {
    return provideTracker(trackerCoreProvider.get());
  }

  public static ProvideDeviceIdentifierFactory create(Provider<SettingsDeviceIdentifier> trackerCoreProvider) {
    return new ProvideDeviceIdentifierFactory(trackerCoreProvider);
  }

  public static DeviceIdentifier provideTracker(SettingsDeviceIdentifier trackerCore) {
    // The bind call's result is unused; the given object is returned.
    AppModule.bindTrackingConsent(trackerCore);
    // Dagger's helper throws NullPointerException on null; the bind call above has already been
    // given the object by then.
    Preconditions.checkNotNullFromProvides(trackerCore);
    // Throws ClassCastException at run time if the object does not implement DeviceIdentifier.
    return (DeviceIdentifier) trackerCore;
  }
}
