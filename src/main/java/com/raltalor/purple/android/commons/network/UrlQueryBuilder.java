/*
 * Gathers the app id, device id, locale, device model, OS version, platform, preview flag,
 * smallest screen width and version as query parameters and appends them to a Uri.Builder.
 * buildFromString and buildFromUri start a builder from a URL and pass it to addParameters, which
 * takes its values from getParameters.
 */
package com.raltalor.purple.android.commons.network;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.raltalor.purple.android.config.ReleaseMode;
import com.raltalor.purple.android.core.DeviceIdentifier;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class to enhance URLs with the required query parameters for each request.
 */
public class UrlQueryBuilder {

    private static final Logger logger = LoggerFactory.getLogger(UrlQueryBuilder.class);
    private final String appId;
    private final ReleaseMode releaseMode;
    private final String version;
    private final DeviceIdentifier deviceIdSource;

    private final Context context;

    public UrlQueryBuilder(Context context, String appId, ReleaseMode releaseMode, String version,
            DeviceIdentifier deviceIdSource) {
        this.context = context;
        this.appId = appId;
        this.releaseMode = releaseMode;
        this.version = version;
        this.deviceIdSource = deviceIdSource;
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private boolean isPreview() {
        return releaseMode == ReleaseMode.TEST;
    }

    /**
     * appendQueryParameter adds rather than replaces, so a key already in the URL ends up twice;
     * the HashMap iteration order means the parameter order is not fixed.
     */
    public Uri.Builder addParameters(Uri.Builder builder) {
        for (Map.Entry<String, String> entry : getParameters().entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    public Uri.Builder buildFromUri(Uri uri) {
        Uri.Builder builder = uri.buildUpon();
        addParameters(builder);
        return builder;
    }

    public Uri.Builder buildFromString(String url) {
        // A null or empty URL gives an empty builder without any parameters.
        if (TextUtils.isEmpty(url)) {
            return new Uri.Builder();
        } else {
            return buildFromUri(Uri.parse(url));
        }
    }

    /**
     * Built afresh on each call, so the device id and screen width reflect the current source and
     * configuration; preview is "true" only in ReleaseMode.TEST.
     */
    public Map<String, String> getParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("deviceId", deviceIdSource.getDeviceId());
        map.put("locale", getLocale());
        map.put("model", getDeviceModel());
        map.put("os", getOsVersion());
        map.put("platform", "android");
        map.put("preview", String.valueOf(isPreview()));
        map.put("smallestScreenWidthDp",
                String.valueOf(context.getResources().getConfiguration().smallestScreenWidthDp));
        map.put("version", version);
        return map;
    }
}
