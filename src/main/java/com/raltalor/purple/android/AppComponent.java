/*
 * Declares the application-wide component: it injects PurpleApplication and FcmIntentService,
 * exposes KioskBase and MetadataSource, and through getActivityBuilder is the entry point for
 * every ActivityComponent.
 */
package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.push.FcmIntentService;
import com.raltalor.purple.android.push.PushRegistrar;

public interface AppComponent {
  ActivityComponent.ActivityComponentBuilder getActivityBuilder();

  /**
   * Returns PurpleApplication instead of void, so the injected instance can be used directly from
   * the call.
   */
  PurpleApplication injectApplication(PurpleApplication instance);

  void injectFcmIntentService(FcmIntentService instance);

  KioskBase kioskBase();

  MetadataSource getSessionProvider();

  /**
   * Both setters return the builder for chaining; the Application and a PushRegistrar are the only
   * inputs it declares before build.
   */
  public interface AppComponentBuilder {
    AppComponentBuilder application(Application instance);

    AppComponentBuilder pushModule(PushRegistrar instance);

    AppComponent build();
  }
}
