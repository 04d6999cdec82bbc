/*
 * Immutable, serializable result of an app status check, built only through static factories that
 * pair an AppGuardResponseCode with an HTTP status. Success carries the AppConfig, update-required
 * carries the update URL, and the other results carry neither. Offline and locale-changed results
 * use -1 in place of an HTTP status.
 */
package com.raltalor.purple.android.status;

import com.raltalor.purple.android.config.AppConfig;

import java.io.Serializable;

import javax.net.ssl.HttpsURLConnection;

public class AppGuardResponse implements Serializable {

   private static final long serialVersionUID = -8180445895631932970L;

   private final AppConfig appConfig;

   private final AppGuardResponseCode responseCode;

   private final String updateUrl;

   /**
    * This field is read only by toString, since no getter exposes it.
    */
   private final int httpStatus;

   /**
    * The argument order differs from the field order: the status comes second, then the URL, then
    * the config.
    */
   private AppGuardResponse(final AppGuardResponseCode responseCode, final int responseStatus, final String updateUrl, final AppConfig appConfig) {
      this.responseCode = responseCode;
      this.updateUrl = updateUrl;
      this.appConfig = appConfig;
      this.httpStatus = responseStatus;
   }

   public static AppGuardResponse createForbiddenResponse() {
      return new AppGuardResponse(AppGuardResponseCode.FORBIDDEN, HttpsURLConnection.HTTP_FORBIDDEN, null, null);
   }

   public static AppGuardResponse createLocaleChangedResponse() {
      return new AppGuardResponse(AppGuardResponseCode.LOCALE_CHANGED, -1, null, null);
   }

   public static AppGuardResponse createOfflineResponse() {
      return new AppGuardResponse(AppGuardResponseCode.OFFLINE, -1, null, null);
   }

   public static AppGuardResponse createSuccessResponse(AppConfig appConfig) {
      return new AppGuardResponse(AppGuardResponseCode.OK, HttpsURLConnection.HTTP_OK, null, appConfig);
   }

   /**
    * Keeps whatever status the caller received, so it shows up in toString.
    */
   public static AppGuardResponse unknown(int responseStatus) {
      return new AppGuardResponse(AppGuardResponseCode.UNKNOWN, responseStatus, null, null);
   }

   public static AppGuardResponse createUpdateRequiredResponse(String updateUrl) {
      // 426 is the HTTP Upgrade Required status, which has no constant in HttpsURLConnection.
      return new AppGuardResponse(AppGuardResponseCode.UPDATE_REQUIRED, 426, updateUrl, null);
   }

   /**
    * This is null for every result except the one from createSuccessResponse.
    */
   public AppConfig getAppConfig() {
      return appConfig;
   }

   public AppGuardResponseCode getResponseCode() {
      return responseCode;
   }

   /**
    * This is null for every result except the one from createUpdateRequiredResponse.
    */
   public String getUpdateUrl() {
      return updateUrl;
   }

   @Override
   public String toString() {
      return String.format("AppGuardResponse{mCode=%s, mUpdateUrl='%s', mAppConfig=%s, mResponseStatus=%d}", responseCode, updateUrl, appConfig, httpStatus);
   }
}
