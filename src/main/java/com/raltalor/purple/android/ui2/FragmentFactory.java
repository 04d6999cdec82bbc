/*
 * Declares one hook that builds the fragment to show for a given LoginMode.
 */
package com.raltalor.purple.android.ui2;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.entitlement.LoginMode;

public abstract class FragmentFactory {

  public abstract Fragment createFragment(LoginMode loginMode);
}
