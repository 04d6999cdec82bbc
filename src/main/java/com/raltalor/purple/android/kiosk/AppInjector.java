/*
 * Registers an ActivityTracker with the Application by calling its register method; the static
 * injectApplication is the call AppInitializerFactory makes after constructing a tracker.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Application;

import javax.inject.Provider;

public final class AppInjector {
    private final Provider<Application> applicationProvider;

    public AppInjector(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static void injectApplication(ActivityTracker activityTracker, Application application) {
        activityTracker.register(application);
    }
}
