/*
 * Gives app-menu screens a side drawer that holds the menu fragment. onCreate sets the layout,
 * adds the menu fragment only once, and registers the activity with the action URL manager;
 * onDestroy unregisters it. The toolbar becomes available through onContentChanged, so setupDrawer
 * can only run after setContentView. After that, updateMenuState combines chromeVisible with the
 * drawer's lock mode to choose between the hamburger and the up arrow. Action URLs and the
 * MainView calls from fragments all end up in the same drawer, action bar and window state.
 */
package com.raltalor.purple.android.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.raltalor.purple.android.MainView;
import com.raltalor.purple.android.NavigationHelper;
import com.raltalor.purple.android.R;
import com.raltalor.purple.android.actionurls.ActionUrl;
import com.raltalor.purple.android.actionurls.ActionUrlHandler;
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory;
import com.raltalor.purple.android.cmp.PrivacyManagerDialogFragment;
import com.raltalor.purple.android.deeplink.DeepLinkPatterns;
import com.raltalor.purple.android.inject.RatingManager;
import com.raltalor.purple.android.intent.IntentProvider;
import com.raltalor.purple.android.menu.AppMenuListener;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.ui.menu.AppMenuFragment;
import com.raltalor.purple.android.ui.onboarding.OnboardingFragment;
import com.raltalor.purple.android.ui.settings.SettingsActivity;
import com.raltalor.purple.android.ui.web.InAppBrowserActivity;
import com.raltalor.purple.android.di.util.ActivityTransitions;
import com.raltalor.purple.android.web.WebFragmentContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Base of the screens with the app menu: a drawer holding {@link AppMenuFragment} beside the
 * toolbar and the screen's container. It is the {@link MainView} the screen's fragments configure,
 * and it handles the app-level action URLs (settings, menu, onboarding, sharing).
 */
public abstract class PurpleAppMenuBaseActivity extends PurpleBaseActivity
        implements MainView, AppMenuListener, ActionUrlHandler {

    /**
     * onCreate looks the menu fragment up by this tag, so an activity recreated with restored
     * fragments doesn't add a second menu.
     */
    private static final String APP_MENU_TAG = "appMenu";

    public AppMenuPresenter mAppMenuManager;

    public ConsentManagementPlatformFactory actionUrlFeatures;

    /**
     * Called on every resume, so it must be injected before the activity first resumes.
     */
    public RatingManager menuPresenter;

    /**
     * Builds the intent that the share action URLs pass to the chooser.
     */
    public IntentProvider shareUrlProvider;

    /**
     * This stays null until setupDrawer runs. Every drawer method here checks for that, so a
     * screen that never sets up the drawer still works.
     */
    protected DrawerLayout mDrawerLayout;

    /**
     * Created together with mDrawerLayout in setupDrawer; updateMenuState only touches it once
     * mDrawerLayout is set.
     */
    protected ActionBarDrawerToggle mActionBarDrawerToggle;

    /**
     * Whether the action bar is shown; the drawer indicator is only offered with it.
     */
    protected boolean chromeVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // PurpleBaseActivity's onCreate injects the component, so the injected fields read below
        // are only filled after this call.
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, which sets toolbarView and the action bar that
        // setupDrawer needs later.
        setContentView(R.layout.activity_app_menu);
        // After recreation, the system restores the menu fragment along with the other fragments,
        // so it is only added when no fragment has this tag yet.
        if (getSupportFragmentManager().findFragmentByTag(APP_MENU_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.app_menu_container, new AppMenuFragment(), APP_MENU_TAG)
                    .commit();
        }
        // Paired with the removal in onDestroy, so the manager stops offering URLs to this
        // activity once it is destroyed.
        mActionUrlManager.addActionUrlHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first one, so coming back from another screen also
        // asks for the review.
        menuPresenter.launchReviewIfNeeded(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, the reverse of registering after super.onCreate.
        mActionUrlManager.removeActionUrlHandler(this);
        super.onDestroy();
    }

    protected void setupDrawer() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // toolbarView is set by onContentChanged, so this must run after setContentView has laid
        // out a toolbar.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbarView,
                R.string.app_menu_open, R.string.app_menu_close);
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        // When the indicator is off, the navigation icon is the up arrow, and this listener
        // handles taps on it.
        mActionBarDrawerToggle.setToolbarNavigationClickListener(v -> closeDrawerOrBack());
        // syncState sets the icon to match whether the drawer is already open, for example after
        // recreation.
        mActionBarDrawerToggle.syncState();
    }

    protected void setupNavigation() {
        updateMenuState();
    }

    /**
     * Offers the drawer indicator while the drawer can be opened, else the up arrow.
     */
    protected void updateMenuState() {
        if (mDrawerLayout != null) {
            // For example, with the action bar shown and the START drawer unlocked, the hamburger
            // appears. After showMenu sets chromeVisible to false, or while the drawer is locked,
            // the up arrow appears instead.
            mActionBarDrawerToggle.setDrawerIndicatorEnabled(chromeVisible
                    && mDrawerLayout.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    protected void closeDrawerOrBack() {
        if (isExpanded()) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // With the drawer closed, the up arrow behaves like back: it pops the fragment back
            // stack or finishes the screen.
            onBackPressed();
        }
    }

    protected void closeWithTransition(TransitionType transitionType) {
        // finish comes first. The override that follows swaps in the exit animation
        // ActivityTransitions gives for the type, with 0 for no enter animation; NONE keeps the
        // system's default.
        finish();
        if (transitionType != TransitionType.NONE) {
            overridePendingTransition(0, ActivityTransitions.getTransitionAnimation(transitionType));
        }
    }

    // AppMenuListener: the screen's config unlocks the menu (onOpen) or closes it (onClose).

    @Override
    public void onOpen() {
        if (mDrawerLayout != null) {
            // Without a gravity, this unlocks every edge. updateMenuState then turns the hamburger
            // on if the action bar is showing.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            updateMenuState();
        }
    }

    @Override
    public void onClose() {
        // Only closes the drawer and leaves the lock mode unchanged, so the menu can still be
        // opened again.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean isExpanded() {
        // Returns false before setupDrawer has run, so menuToggle then takes the open branch,
        // which does nothing without a drawer.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    // ActionUrlHandler

    @Override
    public List<Pattern> getSupportedActionUrls() {
        // A new mutable list is built on every call, so a caller can change it without affecting
        // later calls.
        return new ArrayList<>(Arrays.asList(DeepLinkPatterns.SETTINGS_OPEN, DeepLinkPatterns.menuOpen,
                DeepLinkPatterns.menuClose, DeepLinkPatterns.menuToggle, DeepLinkPatterns.onboardingAppStart,
                DeepLinkPatterns.privacyManagerOpen));
    }

    @Override
    public boolean handleActionUrl(ActionUrl actionUrl) {
        // Every check uses matches(), so a pattern has to match the whole URI string, not just a
        // part of it.
        String url = actionUrl.getActionUri().toString();
        if (DeepLinkPatterns.SETTINGS_OPEN.matcher(url).matches()) {
            // The first matching branch wins, so the order of the checks below decides which
            // action a URL gets.
            ActivityTransitions.startActivity(this, SettingsActivity.createIntent(this));
        } else if (DeepLinkPatterns.menuOpen.matcher(url).matches()
                || DeepLinkPatterns.menuToggle.matcher(url).matches() && !isExpanded()) {
            // This branch takes menuOpen always, but menuToggle only while the drawer is closed,
            // because && binds tighter than ||. An open drawer sends menuToggle on to the close
            // branch. With no drawer, nothing opens, yet the URL still counts as handled.
            if (mDrawerLayout != null) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        } else if (DeepLinkPatterns.menuClose.matcher(url).matches()
                || DeepLinkPatterns.menuToggle.matcher(url).matches()) {
            // Reached by menuClose, and by menuToggle while the drawer is open.
            onClose();
        } else if (DeepLinkPatterns.onboardingAppStart.matcher(url).matches()) {
            showFragment(OnboardingFragment.newInstance(true));
        } else if (DeepLinkPatterns.privacyManagerOpen.matcher(url).matches()) {
            // With a null tag, the dialog can't be found again by tag later.
            new PrivacyManagerDialogFragment().show(getSupportFragmentManager(), null);
        } else if (DeepLinkPatterns.shareAppOrIssue.matcher(url).matches()
                || DeepLinkPatterns.shareAppOrIssueOrPage.matcher(url).matches()) {
            // A null chooser title leaves the title to the system.
            startActivity(Intent.createChooser(shareUrlProvider.createIntent(), null));
        } else {
            // Any URL not matched above returns false, meaning this activity did not handle it.
            return false;
        }
        return true;
    }

    // MainView

    @Override
    public void showHome() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
        // chromeVisible follows the action bar, so updateMenuState can show the hamburger again.
        chromeVisible = true;
        updateMenuState();
    }

    @Override
    public void showMenu() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // With the action bar hidden, the drawer indicator is turned off even while the drawer is
        // unlocked.
        chromeVisible = false;
        updateMenuState();
    }

    @Override
    public void showTitle(String title) {
        setToolbarTitle(title);
    }

    @Override
    public void openContentWithFlags(String url, boolean b, boolean b1, boolean b2, boolean b3, boolean b4) {
        NavigationHelper.openContentDefault(this, url, b, b1, b2, b3, b4);
    }

    @Override
    public void openContentWithCallback(String url, boolean fromNotification, boolean allowClose,
            boolean fromDeepLink, boolean changeOrientationLandscape, boolean changeOrientationPortrait,
            WebFragmentContext context) {
        // A null or empty url opens nothing and raises no error.
        if (!TextUtils.isEmpty(url)) {
            // The argument order differs from this method's own: allowClose comes third after
            // null, and fromNotification comes after the orientation flags.
            startActivity(InAppBrowserActivity.createIntent(this, url, null, allowClose, fromDeepLink,
                    changeOrientationLandscape, changeOrientationPortrait, fromNotification, context));
        }
    }

    /**
     * The screens here have no pull-to-refresh.
     */
    @Override
    public void setRefreshing(boolean value) {
    }

    /**
     * Shows the status bar again.
     */
    @Override
    public void refreshContent() {
        // The flag stays cleared on the window until reloadContent sets it again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Hides the status bar.
     */
    @Override
    public void reloadContent() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The toolbar stays above the content.
     */
    @Override
    public void setProgressVisible(boolean progressVisible) {
    }

    /**
     * The toolbar shows no logo.
     */
    @Override
    public void setSystemBarsVisible(boolean visible, boolean drawerOpenOrClosed) {
    }

    /**
     * The toolbar stays fixed.
     */
    @Override
    public void setToolbarScrollingEnabled(boolean toolbarScrollingEnabled) {
    }
}
