package com.raltalor.purple.android.kiosk;

import android.app.Application;

import k.a.a;

/**
 * The provider field is not read by the static injector below.
 */
public final class AppInjector {
    private final a<Application> applicationProvider;

    public AppInjector(a<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    /**
     * Registers the tracker with the given application.
     */
    public static void injectApplication(ActivityTracker activityTracker, Application application) {
        activityTracker.register(application);
    }
}
