/*
 * Supplies a FileErrorSource by passing the KioskBase from its provider to
 * KioskModule.provideLoginSession. A null result is rejected with a NullPointerException.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.files.FileErrorSource;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class TrackerFactory implements Factory<FileErrorSource> {
  private final Provider<KioskBase> contextProvider;

  public TrackerFactory(Provider<KioskBase> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static FileErrorSource provideTracker(KioskBase context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(KioskModule.provideLoginSession(context));
  }

  @Override
  public FileErrorSource get() {
    // The KioskBase is fetched from its provider again on every call.
    return provideTracker(contextProvider.get());
  }
}
