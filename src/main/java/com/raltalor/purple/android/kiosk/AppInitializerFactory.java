package com.raltalor.purple.android.kiosk;

import android.app.Application;

import h.b.d;
import k.a.a;

/**
 * Each get() creates a new ActivityTracker and registers it with the Application before returning
 * it.
 */
public final class AppInitializerFactory implements d<ActivityTracker> {
    private final a<Application> applicationProvider;

    public AppInitializerFactory(a<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static AppInitializerFactory create(a<Application> applicationProvider) {
        return new AppInitializerFactory(applicationProvider);
    }

    public static ActivityTracker newInstance() {
        return new ActivityTracker();
    }

    @Override
    public ActivityTracker get() {
        ActivityTracker newInstance = newInstance();
        // Registration happens before return, so callers never receive an unregistered tracker.
        AppInjector.injectApplication(newInstance, this.applicationProvider.get());
        return newInstance;
    }
}
