/*
 * FragmentFactory that returns an EntitlementLoginFragment for every login mode it is given.
 */
package com.raltalor.purple.android.ui2;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.config.AppConfig;
import com.raltalor.purple.android.ui.entitlementlogin.EntitlementLoginFragment;

public class LoginFragmentFactory extends FragmentFactory {

  /**
   * The AppConfig is accepted but not stored, so it has no effect on the fragments created.
   */
  public LoginFragmentFactory(AppConfig config) {}

  @Override
  public Fragment createFragment(LoginMode loginMode) {
    return EntitlementLoginFragment.newInstance(loginMode);
  }
}
