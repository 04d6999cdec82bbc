/*
 * Turns an AppConfig into a FragmentFactory; each call returns a new LoginFragmentFactory.
 */
package com.raltalor.purple.android.ui2;

import com.raltalor.purple.android.kiosk.config.AppConfig;

public class FragmentFactoryCreator {

  public FragmentFactory create(AppConfig config) {
    return new LoginFragmentFactory(config);
  }
}
