package com.raltalor.purple.android.kiosk.config;

import android.app.Application;

import com.raltalor.purple.android.config.AppInfo;

import h.b.d;

/**
 * Builds a new AppConfig on every get call, with no caching of its own.
 */
public final class CacheFactory implements d<AppConfig> {
    private final k.a.a<Application> applicationProvider;

    private final k.a.a<AppInfo> appInfoProvider;

    public CacheFactory(k.a.a<Application> applicationProvider, k.a.a<AppInfo> appInfoProvider) {
        this.applicationProvider = applicationProvider;
        this.appInfoProvider = appInfoProvider;
    }

    public static CacheFactory create(k.a.a<Application> applicationProvider, k.a.a<AppInfo> appInfoProvider) {
        return new CacheFactory(applicationProvider, appInfoProvider);
    }

    public static AppConfig newInstance(Application application, AppInfo appInfo) {
        return new AppConfig(application, appInfo);
    }

    /**
     * The application and app info are taken from their providers on every call, so each result is
     * a separate instance.
     */
    @Override
    public AppConfig get() {
        return newInstance(applicationProvider.get(), appInfoProvider.get());
    }
}
