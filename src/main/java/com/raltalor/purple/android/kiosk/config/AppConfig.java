/*
 * Combines two sources behind one object. Identity and server values are forwarded to AppInfo,
 * while the kiosk's API key, feature flags, URLs and column count are read from the application's
 * resources on every call. Nothing is cached, so each getter reflects AppInfo's current state and
 * the resources for the current configuration. getSettings returns the AppConfig type of the
 * config package, which is why that type is written fully qualified.
 */
package com.raltalor.purple.android.kiosk.config;

import android.app.Application;
import android.content.res.Resources;

import com.raltalor.purple.android.R;
import com.raltalor.purple.android.config.AppInfo;
import com.raltalor.purple.android.config.ReleaseMode;
import com.raltalor.purple.android.di.util.AndroidUtils;

/**
 * The kiosk's configuration: the app's identity, base URL and server settings from {@link AppInfo},
 * and the kiosk's features, URLs and layout from the app's resources.
 */
public class AppConfig {

    private final Application application;
    private final AppInfo appInfo;

    public AppConfig(final Application application, final AppInfo appInfo) {
        this.application = application;
        this.appInfo = appInfo;
    }

    /**
     * Reads through the Application, so values follow the application's resources rather than an
     * activity's.
     */
    private Resources resources() {
        return application.getResources();
    }

    public String getAppId() {
        return appInfo.getAppId();
    }

    public String getAppVersion() {
        return appInfo.getAppVersion();
    }

    public ReleaseMode getReleaseMode() {
        return appInfo.getReleaseMode();
    }

    /**
     * The base URL is AppInfo's manager base URL; this class has no separate kiosk base URL.
     */
    public String getBaseUrl() {
        return appInfo.getManagerBaseUrl();
    }

    /** The server settings; null until the app status arrived. */
    public com.raltalor.purple.android.config.AppConfig getSettings() {
        return appInfo.getSettings();
    }

    public boolean isOAuthEnabled() {
        return appInfo.isOauth();
    }

    public String getApiKey() {
        return resources().getString(R.string.kiosk_api_key);
    }

    public boolean isLargeScreen() {
        // Delegates to AndroidUtils with the application, and is evaluated on each call.
        return AndroidUtils.isLargeScreen(application);
    }

    public int getColumnCount() {
        // This is an integer resource, so resource qualifiers such as screen size can give
        // different column counts.
        return resources().getInteger(R.integer.kiosk_column_count);
    }

    public String getInitialScreenUrl() {
        return resources().getString(R.string.kiosk_initial_screen_url);
    }

    public String getNewsstandCustomUiUrl() {
        return resources().getString(R.string.kiosk_newsstand_custom_ui_url);
    }

    public String getNewsfeedCustomUiUrl() {
        return resources().getString(R.string.kiosk_newsfeed_custom_ui_url);
    }

    public String getSubscriptionCustomUiUrl() {
        return resources().getString(R.string.kiosk_subscription_custom_ui_url);
    }

    public String getEntitlementCustomUiLoginUrl() {
        return resources().getString(R.string.kiosk_entitlement_custom_ui_login_url);
    }

    public boolean isPushEnabled() {
        return resources().getBoolean(R.bool.kiosk_push_enabled);
    }

    public boolean isDebugMode() {
        return resources().getBoolean(R.bool.kiosk_debug_mode);
    }

    public boolean isTocEnabled() {
        return resources().getBoolean(R.bool.kiosk_toc_enabled);
    }

    public boolean isSearchEnabled() {
        return resources().getBoolean(R.bool.kiosk_search_enabled);
    }

    public boolean isEntitlementForcedLoginEnabled() {
        return resources().getBoolean(R.bool.kiosk_entitlement_forced_login_enabled);
    }
}
