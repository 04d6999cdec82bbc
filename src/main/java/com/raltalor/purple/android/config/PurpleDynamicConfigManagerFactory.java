/*
 * Dagger factory for PurpleDynamicConfigManager: create wraps an application provider and a
 * DefaultResourceStore provider, and get pulls one value from each and passes them to newInstance,
 * which calls the constructor. Nothing is cached here, so every get returns a new manager.
 */
package com.raltalor.purple.android.config;

import android.app.Application;

import com.raltalor.purple.android.resources.DefaultResourceStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PurpleDynamicConfigManagerFactory implements Factory<PurpleDynamicConfigManager> {
    private final Provider<Application> applicationProvider;
    private final Provider<DefaultResourceStore> sourceProvider;

    public PurpleDynamicConfigManagerFactory(final Provider<Application> applicationProvider, final Provider<DefaultResourceStore> sourceProvider) {
        this.applicationProvider = applicationProvider;
        this.sourceProvider = sourceProvider;
    }

    public PurpleDynamicConfigManager get() {
        // Both providers are queried anew on every call, so whether the values are shared depends
        // on the providers themselves.
        return newInstance(applicationProvider.get(), sourceProvider.get());
    }

    public static PurpleDynamicConfigManagerFactory create(final Provider<Application> applicationProvider, final Provider<DefaultResourceStore> sourceProvider) {
        return new PurpleDynamicConfigManagerFactory(applicationProvider, sourceProvider);
    }

    public static PurpleDynamicConfigManager newInstance(final Application application, final DefaultResourceStore source) {
        return new PurpleDynamicConfigManager(application, source);
    }
}
