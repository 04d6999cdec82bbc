/*
 * Declares the per-activity injection surface: a set of void methods, each taking one screen,
 * preference, dialog or fragment type, plus two getters for nested component builders. An instance
 * comes from AppComponent.getActivityBuilder, then activity and build on that builder. Many method
 * names do not match the class they accept, so read the parameter type, not the name, to find
 * which class a method serves; renaming one changes every call site but not which type it handles.
 */
package com.raltalor.purple.android;

import android.app.Activity;

import com.raltalor.purple.android.cmp.PrivacyManagerDialogFragment;
import com.raltalor.purple.android.ui.about.AppInfoActivity;
import com.raltalor.purple.android.ui.menu.AppMenuFragment;
import com.raltalor.purple.android.ui.onboarding.OnboardingFragment;
import com.raltalor.purple.android.ui.settings.DeleteContentDialogFragment;
import com.raltalor.purple.android.ui.settings.DeleteContentPreference;
import com.raltalor.purple.android.ui.settings.DeleteContentProgressDialogFragment;
import com.raltalor.purple.android.ui.settings.IssueCleanupIssueCountPreference;
import com.raltalor.purple.android.ui.settings.IssueCleanupPreference;
import com.raltalor.purple.android.ui.settings.MoveContentDialogFragment;
import com.raltalor.purple.android.ui.settings.MoveContentPreference;
import com.raltalor.purple.android.ui.settings.MoveContentProgressDialogFragment;
import com.raltalor.purple.android.ui.settings.SettingsActivity;
import com.raltalor.purple.android.ui.settings.StoragePreference;
import com.raltalor.purple.android.ui.settings.StorageSettingsFragment;
import com.raltalor.purple.android.ui.settings.TrackingPreference;
import com.raltalor.purple.android.ui.splash.SplashActivity;
import com.raltalor.purple.android.ui.splash.UpdateRequiredDialog;
import com.raltalor.purple.android.ui.web.InAppBrowserActivity;
import com.raltalor.purple.android.ui.web.WebFragment;

/**
 * Each inject method returns void, so its only effect can be on the instance passed in, which must
 * already be constructed.
 */
public interface ActivityComponent {
  void injectTrackingPreference(TrackingPreference instance);

  void injectConsentDialog(PrivacyManagerDialogFragment instance);

  /**
   * Accepts the delete dialog itself; DeleteContentProgressDialogFragment is handled by
   * injectSettingsCategory just below.
   */
  void injectSettingsAction(DeleteContentDialogFragment instance);

  void injectSettingsCategory(DeleteContentProgressDialogFragment instance);

  void injectIssueCleanupIssueCountPreference(IssueCleanupIssueCountPreference instance);

  /**
   * Accepts UpdateRequiredDialog despite the name, the dialog from the splash package next to
   * SplashActivity.
   */
  void injectSplashFragment(UpdateRequiredDialog instance);

  void injectStoragePreference(StoragePreference instance);

  void injectSettingsPane(StorageSettingsFragment instance);

  void injectSettingsActivity(SettingsActivity instance);

  /**
   * Hands out a builder rather than a built PurpleKioskSubcomponent, so the child component is
   * created from inside this activity component when a caller needs it.
   */
  PurpleKioskSubcomponent.Builder getSettingsComponentBuilder();

  void injectSplashActivity(SplashActivity instance);

  /**
   * Move-content counterpart of the delete pair above: the progress dialog comes here, and
   * MoveContentDialogFragment goes to injectSettingsFragment.
   */
  void injectSettingsPreference(MoveContentProgressDialogFragment instance);

  void injectSettingsFragment(MoveContentDialogFragment instance);

  void injectAppInfoActivity(AppInfoActivity instance);

  void injectDeleteContentPreference(DeleteContentPreference instance);

  void injectIssueCleanupPreference(IssueCleanupPreference instance);

  void injectRoutingActivity(RoutingActivity instance);

  void injectAppMenuFragment(AppMenuFragment instance);

  void injectMoveContentPreference(MoveContentPreference instance);

  void injectLegacyHolder(OnboardingFragment instance);

  void injectInAppBrowserActivity(InAppBrowserActivity instance);

  void injectWebFragment(WebFragment instance);

  /**
   * Second nested builder, for PurplePresenterSubcomponent; like getSettingsComponentBuilder it
   * returns an unbuilt builder.
   */
  PurplePresenterSubcomponent.Builder getFragmentComponentBuilder();

  /**
   * activity returns the builder itself, so calls chain as activity(a).build(), and the Activity
   * is the only input this builder declares.
   */
  interface ActivityComponentBuilder {
    ActivityComponentBuilder activity(Activity instance);

    ActivityComponent build();
  }
}
