/*
 * Declares what the main screen offers to its callers: going home, to the menu or to a given
 * fragment, opening content by URL with per-call flags, and controlling title, toolbar, system
 * bars, refreshing, errors and progress. NavigationHelper calls both open methods with the fixed
 * flags false, true, false, true, true.
 */
package com.raltalor.purple.android;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.kiosk.ContentOpenHandler;
import com.raltalor.purple.android.web.WebFragmentContext;

/**
 * The main view of the app.
 */
public interface MainView extends ContentOpenHandler {

    void showHome();

    void showTitle(String title);

    void showFragment(Fragment fragment);

    void openContentWithFlags(String url, boolean b, boolean b1, boolean b2, boolean b3, boolean b4);

    void setRefreshing(boolean value);

    void refreshContent();

    void showError(String message);

    void setProgressVisible(boolean progressVisible);

    void showMenu();

    void reloadContent();

    /**
     * Takes five booleans in the same order as openContentWithFlags, plus a WebFragmentContext;
     * NavigationHelper passes a new context on each call.
     */
    void openContentWithCallback(String pushUrl, boolean fromNotification, boolean allowClose, boolean fromDeepLink, boolean changeOrientationLandscape, boolean changeOrientationPortrait, WebFragmentContext context);

    void setSystemBarsVisible(boolean visible, boolean drawerOpenOrClosed);

    Toolbar getToolbar();

    /**
     * Named separately from setSystemBarsVisible, so toolbar scrolling can be switched without
     * touching the system bars.
     */
    void setToolbarScrollingEnabled(boolean toolbarScrollingEnabled);

}
