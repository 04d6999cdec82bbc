/*
 * Holds the FragmentActivity and FragmentManager given at construction and builds
 * FragmentNavigator instances from them on request.
 */
package com.raltalor.purple.android.kiosk;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.raltalor.purple.android.ui2.FragmentNavigator;

public class KioskModule2  {

    private final FragmentActivity activity;

    private final FragmentManager fragmentManager;

    public KioskModule2(FragmentActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns a new FragmentNavigator on every call, so separate calls never share an instance.
     */
    public FragmentNavigator createNavigator() {
        return new FragmentNavigator(activity, fragmentManager);

    }
}
