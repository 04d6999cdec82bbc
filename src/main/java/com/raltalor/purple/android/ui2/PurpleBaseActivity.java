/*
 * Base of the app's screens. onCreate builds a new activity component from the application's
 * component and injects it through setComponent before the platform's onCreate runs. On a fresh
 * start it then asks the status checker to check the app. getConfig hands out the same component,
 * which is how attached fragments inject themselves. onContentChanged picks up the toolbar after
 * every setContentView. resolveOrientationLock and shouldSkipLifecycle are checks that subclasses
 * run before their own setup.
 */
package com.raltalor.purple.android.ui2;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.raltalor.purple.android.ActivityComponent;
import com.raltalor.purple.android.AppComponentAccessor;
import com.raltalor.purple.android.ConfigSource;
import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.di.DialogDisplayer;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.resourceids.ViewIds;
import com.raltalor.purple.android.resources.DefaultResourceStore;
import com.raltalor.purple.android.status.AppStatusChecker;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.tracking.TrackingService;

/**
 * Base of the app's screens: builds the activity component from the application and hands it to
 * {@link #setComponent} before {@code super.onCreate}, holds the services its subclasses read, sets
 * the layout's toolbar as action bar and locks the orientation the app configuration asks for.
 */
public abstract class PurpleBaseActivity extends AppCompatActivity implements ConfigSource {

    /**
     * These service fields are public so the static setters in PurpleBaseActivity2_MembersInjector
     * can write them.
     */
    public AppStatusManager appStatusService;

    public ActionUrlManager mActionUrlManager;

    public AppConfig2 appConfigurationManager;

    public TrackingService tracker;

    public DefaultResourceStore appResourcesManager;

    public KioskBase mKioskContext;

    public AppStatusChecker appStatusChecker;

    protected Toolbar toolbarView;

    /**
     * A new component is built on each onCreate, so a recreated activity never shares the old one.
     */
    private ActivityComponent activityComponent;

    /**
     * Fills this screen's injected members from the activity component; screens that name this
     * step {@link #injectComponent} override that one instead.
     */
    protected void setComponent(ActivityComponent component) {
        // The base injectComponent is empty, so a subclass that overrides neither method gets no
        // injected fields.
        injectComponent(component);
    }

    protected void injectComponent(ActivityComponent component) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The cast needs an application that implements AppComponentAccessor; any other
        // application fails here with ClassCastException.
        activityComponent = ((AppComponentAccessor) getApplication()).getAppComponent()
                .getActivityBuilder().activity(this).build();
        // Injection happens before super.onCreate because super restores fragments, and their
        // onAttach reads getConfig.
        setComponent(activityComponent);
        super.onCreate(savedInstanceState);
        // Screens that show the status dialogs themselves (the splash) run their own check.
        if (savedInstanceState == null && !(this instanceof DialogDisplayer)) {
            // Only on a fresh start, so recreating the activity, for example on rotation, doesn't
            // check again.
            appStatusChecker.checkAppStatus(this);
        }
    }

    @Override
    public ActivityComponent getConfig() {
        // Null if called before onCreate has run.
        return activityComponent;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // A layout without a toolbar keeps the earlier toolbarView and action bar.
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        if (toolbar != null) {
            toolbarView = toolbar;
            setSupportActionBar(toolbar);
        }
    }

    public Toolbar getToolbar() {
        return toolbarView;
    }

    public void setToolbarTitle(int titleId) {
        setToolbarTitle(getString(titleId));
    }

    public void setToolbarTitle(CharSequence title) {
        // If the activity has no action bar, the title is dropped without an error.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Shows the title of the current screen (a config's title) in the toolbar.
     */
    public void showError(String title) {
        setToolbarTitle(title);
    }

    /**
     * Requests the orientation the app configuration locks to. Returns true when the screen is
     * shown in another orientation now, so it is recreated in the locked one and the caller skips
     * its setup.
     */
    protected boolean resolveOrientationLock() {
        // For example, if the config says PORTRAIT while the device shows landscape, the request
        // is made and true is returned. The caller then skips its setup, and the activity comes
        // back upright.
        int current = getResources().getConfiguration().orientation;
        switch (appConfigurationManager.getOrientation()) {
            case PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return current == Configuration.ORIENTATION_LANDSCAPE;
            case LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return current == Configuration.ORIENTATION_PORTRAIT;
            default:
                // Any other orientation value unlocks the orientation and never asks the caller to
                // skip.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                return false;
        }
    }

    /**
     * True on a fresh start, false when the screen is restored from saved state (its fragments
     * are restored with it).
     */
    protected boolean shouldSkipLifecycle(Bundle savedInstanceState) {
        return savedInstanceState == null;
    }
}
