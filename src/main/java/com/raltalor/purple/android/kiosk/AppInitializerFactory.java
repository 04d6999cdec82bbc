/*
 * Builds an ActivityTracker for dependency injection: each get() call makes a new tracker and then
 * registers it with the Application taken from the provider, through AppInjector.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AppInitializerFactory implements Factory<ActivityTracker> {
    private final Provider<Application> applicationProvider;

    public AppInitializerFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static AppInitializerFactory create(Provider<Application> applicationProvider) {
        return new AppInitializerFactory(applicationProvider);
    }

    public static ActivityTracker newInstance() {
        return new ActivityTracker();
    }

    @Override
    public ActivityTracker get() {
        // newInstance only constructs the tracker; it is not registered until the next line runs.
        ActivityTracker newInstance = newInstance();
        AppInjector.injectApplication(newInstance, this.applicationProvider.get());
        return newInstance;
    }
}
