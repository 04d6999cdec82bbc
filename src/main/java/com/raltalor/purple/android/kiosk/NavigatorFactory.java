/*
 * Supplies a FragmentNavigator from the KioskModule2 instance held since construction. Unlike the
 * other factories here, it wraps a module object rather than providers.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.ui2.FragmentNavigator;
import dagger.internal.Factory;

public final class NavigatorFactory implements Factory<FragmentNavigator> {
  private final KioskModule2 module;

  public NavigatorFactory(KioskModule2 module) {
    this.module = module;
  }

  public static NavigatorFactory create(KioskModule2 module) {
    return new NavigatorFactory(module);
  }

  /**
   * Whatever instance.createNavigator() returns passes through checkNotNullFromProvides before being handed out.
   */
  public static FragmentNavigator provideNavigator(KioskModule2 instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createNavigator());
  }

  @Override
  public FragmentNavigator get() {
    // createNavigator builds a new navigator on every call, so each get() returns a distinct
    // instance.
    return provideNavigator(module);
  }
}
