/*
 * A clickable text span that, when tapped, opens its fixed URL through
 * ActivityTransitions.openCustomTab, using the activity given at construction.
 */
package com.raltalor.purple.android.links;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.raltalor.purple.android.di.util.ActivityTransitions;

public class ActivityLinkSpan extends ClickableSpan {

   private final Activity activity;

   private final String url;

   public ActivityLinkSpan(final Activity activity, final String url) {
      this.activity = activity;
      this.url = url;
   }

   @Override
   public void onClick(final View widget) {
      ActivityTransitions.openCustomTab(activity, url);
   }
}
