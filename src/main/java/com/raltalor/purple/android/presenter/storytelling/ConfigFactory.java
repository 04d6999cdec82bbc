/*
 * Exposes the accessor's AppInfo as a Dagger Factory, and each get() re-reads it through the
 * static provideConfig.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.config.AppInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigFactory implements Factory<AppInfo> {
    private final PresenterContextAccessor accessor;

    public ConfigFactory(PresenterContextAccessor presenterContextAccessor) {
        this.accessor = presenterContextAccessor;
    }

    public static ConfigFactory create(PresenterContextAccessor presenterContextAccessor) {
        return new ConfigFactory(presenterContextAccessor);
    }

    public static AppInfo provideConfig(PresenterContextAccessor presenterContextAccessor) {
        AppInfo appInfo = presenterContextAccessor.getAppInfo();
        // A null AppInfo fails here via checkNotNullFromProvides, so injected AppInfo is never
        // null.
        Preconditions.checkNotNullFromProvides(appInfo);
        return appInfo;
    }

    @Override
    public AppInfo get() {
        return provideConfig(this.accessor);
    }
}
