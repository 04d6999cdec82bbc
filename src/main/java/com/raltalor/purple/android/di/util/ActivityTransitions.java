/*
 * Starts activities and opens links with chosen enter and exit animations. getTransitionAnimation
 * maps a TransitionType to an exit animation only, while startActivityWithTransition maps it to an
 * enter/exit pair. That pair is forwarded to startActivity (platform fades) or
 * startActivityWithAnimation. On API 16 and above the pair goes into both ActivityOptions and
 * overridePendingTransition; below that only overridePendingTransition is used. openCustomTab
 * shows a URL in a Custom Tab tinted with the link color, and setStatusBarColor adjusts a color's
 * brightness before applying it.
 */
package com.raltalor.purple.android.di.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.raltalor.purple.android.di.AnimRes;
import com.raltalor.purple.android.di.ColorRes;
import com.raltalor.purple.android.colors.ColorUtils;
import com.raltalor.purple.android.ui2.TransitionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ActivityTransitions {

    private static final Logger logger = LoggerFactory.getLogger(ActivityTransitions.class);

    private ActivityTransitions() {

    }

    /**
     * Returns only the exit animation for a type. For example, SLIDE_IN_LEFT yields SLIDE_OUT_LEFT
     * and FADE yields the platform fade_out. NONE and any other value reach the default and return
     * -1, which is not a resource id, so callers have to handle it. A null type throws
     * NullPointerException from the switch.
     */
    public static int getTransitionAnimation(final TransitionType transitionType) {
        switch (transitionType) {
            case FADE:
                return android.R.anim.fade_out;
            case SLIDE_IN_BOTTOM:
                return AnimRes.SLIDE_OUT_BOTTOM;
            case SLIDE_IN_LEFT:
                return AnimRes.SLIDE_OUT_LEFT;
            case SLIDE_IN_RIGHT:
                return AnimRes.SLIDE_OUT_RIGHT;
            case SLIDE_IN_TOP:
                return AnimRes.SLIDE_OUT_TOP;
            default:
                return -1;
        }
    }

    /**
     * Builds a Custom Tab with the link color as the toolbar color and the page title shown, adds
     * each given flag to the launch intent, and then launches the parsed URL. It returns true once
     * the launch is handed off and false when no activity can handle the intent. Only
     * ActivityNotFoundException is caught, so any other failure propagates to the caller.
     */
    public static boolean openCustomTab(final Activity act, final String url, final int... customTabFlags) {
        try {
            CustomTabsIntent.Builder customTabIntentBuilder = new CustomTabsIntent.Builder();
            customTabIntentBuilder.setToolbarColor(ContextCompat.getColor(act, ColorRes.LINK_COLOR));
            customTabIntentBuilder.setShowTitle(true);
            CustomTabsIntent customTabIntent = customTabIntentBuilder.build();
            // A null or empty varargs array leaves the intent's flags unchanged.
            if (customTabFlags != null && customTabFlags.length > 0) {
                for (final int customTabFlag : customTabFlags) {
                    customTabIntent.intent.addFlags(customTabFlag);
                }
            }
            customTabIntent.launchUrl(act, Uri.parse(url));
            return true;
        } catch (final ActivityNotFoundException e) {
            logger.warn("Could not open url: {}", e.getMessage());
            return false;
        }
    }

    /**
     * Sets the status bar color if the API level supports the feature
     *
     * @param activity the activity
     * @param color    the color to set
     */
    public static void setStatusBarColor(final Activity activity, final int color) {
        // Window.setStatusBarColor exists only from API 21, so on older devices this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            final int tintedColor = ColorUtils.scaleBrightness(color, 0.8f);
            activity.getWindow().setStatusBarColor(tintedColor);
        }
    }

    public static void startActivityWithAnimation(final Activity activity,
                                                  final Intent activityIntent,
                                                  final int inAnimationResId,
                                                  final int outAnimationResId) {

        // ActivityOptions.makeCustomAnimation needs API 16; below that, only
        // overridePendingTransition applies the animations.
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityOptions activityOptions;
            activityOptions = ActivityOptions.makeCustomAnimation(activity,
                    inAnimationResId,
                    outAnimationResId);
            activity.startActivity(activityIntent, activityOptions.toBundle());
            // Sets the same enter/exit pair again right after starting, so both branches end by
            // calling overridePendingTransition.
            activity.overridePendingTransition(inAnimationResId, outAnimationResId);
        } else {
            activity.startActivity(activityIntent);
            activity.overridePendingTransition(inAnimationResId, outAnimationResId);
        }
    }

    /**
     * Always uses the platform fade in/out pair; startActivityWithTransition also routes
     * TransitionType.NONE here, so NONE still fades.
     */
    public static void startActivity(final Activity activity, final Intent activityIntent) {
        if (Build.VERSION.SDK_INT >= 16) {
            final ActivityOptions activityOptions =
                    ActivityOptions.makeCustomAnimation(activity, android.R.anim.fade_in, android.R.anim.fade_out);
            activity.startActivity(activityIntent, activityOptions.toBundle());
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            activity.startActivity(activityIntent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public static void startActivityWithTransition(final Activity activity,
                                                   final Intent activityIntent,
                                                   final TransitionType transitionType) {
        // Each slide type pairs its own slide-in for the new activity with a fade out for the
        // current one. A type without a case here starts no activity at all, and a null type
        // throws from the switch.
        switch (transitionType) {
            case NONE:
                ActivityTransitions.startActivity(activity, activityIntent);
                break;
            case FADE:
                ActivityTransitions.startActivityWithAnimation(activity,
                        activityIntent,
                        android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;
            case SLIDE_IN_LEFT:
                ActivityTransitions.startActivityWithAnimation(activity,
                        activityIntent,
                        AnimRes.SLIDE_IN_LEFT,
                        android.R.anim.fade_out);
                break;
            case SLIDE_IN_TOP:
                ActivityTransitions.startActivityWithAnimation(activity,
                        activityIntent,
                        AnimRes.SLIDE_IN_TOP,
                        android.R.anim.fade_out);
                break;
            case SLIDE_IN_RIGHT:
                ActivityTransitions.startActivityWithAnimation(activity,
                        activityIntent,
                        AnimRes.SLIDE_IN_RIGHT,
                        android.R.anim.fade_out);
                break;
            case SLIDE_IN_BOTTOM:
                ActivityTransitions.startActivityWithAnimation(activity,
                        activityIntent,
                        AnimRes.SLIDE_IN_BOTTOM,
                        android.R.anim.fade_out);
                break;
        }
    }
}
