/*
 * Read-only view of app identity, version, release mode, links, tracking and OAuth state and
 * remote settings; AppConfig2 implements it.
 */
package com.raltalor.purple.android.config;

import java.util.Map;

public interface AppInfo {

    String getManagerBaseUrl();

    String getAppVersion();

    ReleaseMode getReleaseMode();

    Map<String, String> getSdkVersions();

    AppConfig getSettings();

    String getImprintUrl();

    boolean isOauth();

    String getFeedbackUrl();

    String getTermsUrl();

    boolean isTrackingEnabled();

    String getAppId();
}
