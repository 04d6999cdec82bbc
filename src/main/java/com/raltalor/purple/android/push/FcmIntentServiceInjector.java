/*
 * Keeps a provider of PurplePushManager and supplies a static setter that writes a given manager
 * into an FcmIntentService's pushManager field.
 */
package com.raltalor.purple.android.push;

public final class FcmIntentServiceInjector {
    private final javax.inject.Provider<PurplePushManager> provider;

    public FcmIntentServiceInjector(javax.inject.Provider<PurplePushManager> provider) {
        this.provider = provider;
    }

    public static void injectPurplePushManager(FcmIntentService fcmIntentService, PurplePushManager pushManager) {
        fcmIntentService.pushManager = pushManager;
    }
}
