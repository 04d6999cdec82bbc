/*
 * Dagger factory that produces an AppConfig from an Application and an AppInfo, each pulled from
 * its own provider.
 */
package com.raltalor.purple.android.kiosk.config;

import android.app.Application;

import com.raltalor.purple.android.config.AppInfo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CacheFactory implements Factory<AppConfig> {
    private final Provider<Application> applicationProvider;

    private final Provider<AppInfo> appInfoProvider;

    public CacheFactory(Provider<Application> applicationProvider, Provider<AppInfo> appInfoProvider) {
        this.applicationProvider = applicationProvider;
        this.appInfoProvider = appInfoProvider;
    }

    public static CacheFactory create(Provider<Application> applicationProvider, Provider<AppInfo> appInfoProvider) {
        return new CacheFactory(applicationProvider, appInfoProvider);
    }

    /**
     * Builds the config straight from already-resolved values, so it can be called without going
     * through providers.
     */
    public static AppConfig newInstance(Application application, AppInfo appInfo) {
        return new AppConfig(application, appInfo);
    }

    @Override
    public AppConfig get() {
        // Every call fetches both dependencies again and returns a new AppConfig; nothing is
        // cached here.
        return newInstance(applicationProvider.get(), appInfoProvider.get());
    }
}
