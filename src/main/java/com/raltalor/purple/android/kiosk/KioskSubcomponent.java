/*
 * Contract for a component that injects an EntitlementLoginFragment. Its Builder takes the
 * fragment and a LoginMode before build() returns the component.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.entitlement.LoginMode;
import com.raltalor.purple.android.ui.entitlementlogin.EntitlementLoginFragment;

public interface KioskSubcomponent {

    void injectFragment(EntitlementLoginFragment fragment);

    interface Builder {

        KioskSubcomponent build();

        Builder fragment(EntitlementLoginFragment fragment);

        Builder loginMode(LoginMode loginMode);
    }
}
