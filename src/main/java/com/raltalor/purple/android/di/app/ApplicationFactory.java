/*
 * Dagger factory that builds an AndroidInstallReferrerService from the Application supplied by an
 * injected provider. create wraps a provider, newInstance builds from an Application already in
 * hand, and get joins the two.
 */
package com.raltalor.purple.android.di.app;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationFactory implements Factory<AndroidInstallReferrerService> {
  private final Provider<Application> applicationProvider;

  public ApplicationFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static ApplicationFactory create(Provider<Application> applicationProvider) {
    return new ApplicationFactory(applicationProvider);
  }

  public static AndroidInstallReferrerService newInstance(Application application) {
    return new AndroidInstallReferrerService(application);
  }

  @Override
  public AndroidInstallReferrerService get() {
    // The provider is resolved on every call and a fresh service is built each time; nothing is
    // cached here.
    return newInstance(applicationProvider.get());
  }
}
