/*
 * Provides the PushNotificationHandler that AppModule.providePushClient builds from the
 * Application alone. get() resolves the application from its provider each time and delegates to
 * the static providePushHandler. Every call may therefore build a new handler, since nothing is
 * cached here.
 */
package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.push.PushNotificationHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for the push notification handler built from the application alone.
 */
public final class ProvidePushNotificationHandlerFactory implements Factory<PushNotificationHandler> {
  /**
   * The only input; whatever Application this provider yields reaches AppModule unchanged.
   */
  private final Provider<Application> applicationProvider;

  public ProvidePushNotificationHandlerFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static ProvidePushNotificationHandlerFactory create(Provider<Application> applicationProvider) {
    return new ProvidePushNotificationHandlerFactory(applicationProvider);
  }

  /**
   * Null results from AppModule.providePushClient are rejected before injection.
   */
  public static PushNotificationHandler providePushHandler(Application application) {
    return Preconditions.checkNotNullFromProvides(AppModule.providePushClient(application));
  }

  @Override
  public PushNotificationHandler get() {
    return providePushHandler(applicationProvider.get());
  }
}
