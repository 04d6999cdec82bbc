/*
 * Reads the app's static configuration from Android resources once, at construction, and serves it
 * through getters and the AppInfo interface. The constructor fills the final fields from string,
 * boolean, integer and string-array resources, and registers the object with the metadata source
 * when one is given. Remote settings arrive later through setSettings, which copies their entries
 * into persistent storage and then calls every registered SettingsChangeCallback. getMetadata and
 * getSdkVersions build fresh maps from resources and device data on each call.
 */
package com.raltalor.purple.android.config;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.raltalor.purple.android.di.util.AndroidUtils;
import com.raltalor.purple.android.di.util.DeviceUtils;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.resourceids.BoolIds;
import com.raltalor.purple.android.resource.ids.IntIds;
import com.raltalor.purple.android.resourceids.LayoutIds;
import com.raltalor.purple.android.resourceids.StringIds;
import com.raltalor.purple.android.settings.PersistentSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AppConfig2 implements MetadataSource.MetadataListener, AppInfo {

    private final String appId;
    private final String appVersion;
    private final ReleaseMode releaseMode;
    private final String managerBaseUrl;
    private final Context context;
    private final PersistentSettings storage;
    /**
     * Null until setSettings is first called; getSettings returns it as is, and isOauth returns
     * false while it is null.
     */
    private AppConfig settings;
    private final String apiUrl;
    private final String webUrl;
    private final String[] allowedSchemes;
    private final String feedbackUrl;
    private final ScreenOrientation orientation;
    private final boolean trackingEnabled;
    private final String termsUrl;
    private final String imprintUrl;
    private final boolean analyticsEnabled;
    private final boolean loggingEnabled;
    private final boolean pushEnabled;
    private final boolean kioskEnabled;
    private final boolean testingEnabled;
    private final int gridColumns;
    private final int tileSize;
    private final int listColumns;
    private final int maxItems;
    /**
     * Callbacks run after each setSettings call; being a HashSet, it holds each callback at most
     * once and gives no fixed call order.
     */
    private final Set<SettingsChangeCallback> listeners;
    private boolean offlineEnabled;

    /**
     * Every resource read here goes through the application's Resources, so a missing resource id
     * makes construction fail with Resources.NotFoundException, and a release mode or orientation
     * string that matches no enum constant makes it fail with IllegalArgumentException.
     */
    public AppConfig2(final Application application, final PersistentSettings storage, final MetadataSource metadataSource) {
        this.context = application;
        this.storage = storage;
        this.appId = getString2(StringIds.appId);
        // The value is read but not kept.
        getString2(StringIds.unusedConfigValue);
        this.appVersion = getString2(StringIds.appVersion);
        this.releaseMode = resolveEnum(ReleaseMode.class, StringIds.releaseMode);
        this.managerBaseUrl = getString2(StringIds.managerBaseUrl);
        int orientationId;
        // Large screens take their orientation from a separate string resource; the choice is made
        // once here and kept in a final field.
        if (AndroidUtils.isLargeScreen(application)) {
            orientationId = StringIds.orientationLargeScreen;
        } else {
            orientationId = StringIds.orientationDefault;
        }
        this.orientation = resolveEnum(ScreenOrientation.class, orientationId);
        this.allowedSchemes = getStringArray2(LayoutIds.primaryId);
        this.apiUrl = getString2(StringIds.apiUrl);
        this.webUrl = getString2(StringIds.webUrl);
        this.trackingEnabled = getBoolean2(BoolIds.trackingEnabled);
        this.feedbackUrl = getString2(StringIds.feedbackUrl);
        this.analyticsEnabled = getBoolean2(BoolIds.analyticsEnabled);
        this.offlineEnabled = getBoolean2(BoolIds.offlineEnabled);
        this.kioskEnabled = getBoolean2(BoolIds.kioskEnabled);
        this.pushEnabled = getBoolean2(BoolIds.pushEnabled);
        this.testingEnabled = getBoolean2(BoolIds.testingEnabled);
        this.loggingEnabled = getBoolean2(BoolIds.loggingEnabled);
        this.gridColumns = getInteger2(IntIds.gridColumns);
        this.listColumns = getInteger2(IntIds.listColumns);
        this.tileSize = getInteger2(IntIds.tileSize);
        this.maxItems = getInteger2(IntIds.maxItems);
        this.listeners = new HashSet<>();

        // A null source is accepted; the object is then simply not registered as a listener.
        if (metadataSource != null) {
            metadataSource.addListener(this);
        }
        this.termsUrl = getString2(StringIds.termsUrl);
        this.imprintUrl = getString2(StringIds.imprintUrl);
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isTestingEnabled() {
        return testingEnabled;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public boolean isAnalyticsEnabled () {
        return analyticsEnabled;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    private void notifyListeners() {
        // Iterates over a copy so that a callback that changes the listener set during onChanged
        // does not cause a ConcurrentModificationException.
        final Set<SettingsChangeCallback> listenersClone = new HashSet<>(listeners);
        for (final SettingsChangeCallback listener : listenersClone) {
            listener.onChanged();
        }
    }

    public boolean isTestMode() {
        return releaseMode == ReleaseMode.TEST;
    }

    private void applySettings() {
        // Before any settings arrive nothing is written; otherwise each entry is stored as a
        // string setting under its own key, e.g. key "a" with value "1" becomes
        // storage.setStringSetting("a", "1").
        if (settings != null) {
            for (final Map.Entry<String, String> entry : settings.getSettings().entrySet()) {
                storage.setStringSetting(entry.getKey(), entry.getValue());
            }
        }
    }

    private <T extends Enum<T>> T resolveEnum(final Class<T> enumClass, final int id) {
        // Upper-cases with Locale.ROOT so the match does not depend on the device locale; e.g.
        // "test" becomes "TEST" and resolves to ReleaseMode.TEST. Enum.valueOf throws
        // IllegalArgumentException when no constant has that name.
        return Enum.valueOf(enumClass, getString2(id).toUpperCase(Locale.ROOT));
    }

    private void checkStorage() {
        if (storage == null) {
            // Nothing is done when no storage is present.
        }
    }

    private boolean getBoolean2(final int id) {
        return context.getResources().getBoolean(id);
    }

    private int getInteger2(final int id) {
        return context.getResources().getInteger(id);
    }

    private String getString2(final int id) {
        return context.getResources().getString(id);
    }

    private String[] getStringArray2(final int id) {
        return context.getResources().getStringArray(id);
    }

    public void setSettings(final AppConfig settings) {
        // The order matters: the new settings are kept in the field and copied to persistent
        // storage before the callbacks run, so a callback that reads either one sees the new
        // values.
        this.settings = settings;
        applySettings();
        notifyListeners();
        checkStorage();
    }

    public String getApiUrl() {
        return apiUrl;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String[] getAllowedSchemes() {
        // Returns a copy so callers cannot change the array this object holds.
        return allowedSchemes.clone();
    }

    @Override
    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    @Override
    public String getTermsUrl() {
        return termsUrl;
    }

    public int getGridColumns() {
        return gridColumns;
    }

    public int getTileSize() {
        return tileSize;
    }

    public int getListColumns() {
        return listColumns;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public ScreenOrientation getOrientation() {
        return orientation;
    }

    @Override
    public Map<String, String> getMetadata() {
        // A new map is built on each call, so device model, OS release and default locale reflect
        // their values at call time; preview_app is the string "true" or "false", the same test as
        // isTestMode.
        final Map<String, String> metadata = new HashMap<>();
        metadata.put("app_id", getAppId());
        metadata.put("app_version", getAppVersion());
        metadata.put("preview_app", String.valueOf(releaseMode == ReleaseMode.TEST));
        metadata.put("device_model", Build.MODEL);
        metadata.put("device_os", Build.VERSION.RELEASE);
        metadata.put("platform", "android");
        metadata.put("locale", Locale.getDefault().toString());
        metadata.put("manager_base_url", getManagerBaseUrl());
        metadata.put("bundle_id", context.getPackageName());
        // Read from resources on each call rather than from a field.
        metadata.put("deeplink_scheme", getString2(StringIds.deeplinkScheme));
        return metadata;
    }

    @Override
    public String getManagerBaseUrl() {
        return managerBaseUrl;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public ReleaseMode getReleaseMode() {
        return releaseMode;
    }

    @Override
    public Map<String, String> getSdkVersions() {
        // Also built fresh on each call, from four string resources read through the context.
        final Map<String, String> versions = new HashMap<>();
        versions.put("pk_version", context.getString(StringIds.pkVersion));
        versions.put("pk_scm_version", context.getString(StringIds.pkScmVersion));
        versions.put("ste_version", context.getString(StringIds.steVersion));
        versions.put("ste_scm_version", context.getString(StringIds.steScmVersion));
        return versions;
    }

    @Override
    public AppConfig getSettings() {
        return settings;
    }

    @Override
    public String getImprintUrl() {
        return imprintUrl;
    }

    @Override
    public boolean isOauth() {
        // The mode is compared case-insensitively, so "oauth" and "OAuth" both give true; any
        // other mode gives false.
        if (settings != null) {
            String type = settings.getEntitlementConfig().getMode();
            return "oauth".equalsIgnoreCase(type);
        }
        return false;
    }

    public boolean isKioskEnabled() {
        return kioskEnabled;
    }

    public boolean isRelease() {
        return !DeviceUtils.isAmazonDevice();
    }

    public interface SettingsChangeCallback {
        void onChanged();
    }

}
