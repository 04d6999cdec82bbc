/*
 * Supplies a per-device id, resolved on the first getDeviceId call and then cached in the
 * instance. Resolution tries the platform ANDROID_ID, then an id kept in the preference store, and
 * last a fresh random id that is written back to the store so later instances find it. The same id
 * is offered as metadata under "device_id", and init registers the instance as a listener on the
 * metadata source once subscribed.
 */
package com.raltalor.purple.android.core;

import android.app.Application;
import android.provider.Settings;

import com.raltalor.purple.android.resourceids.StringIds;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.preferences.PreferenceStore;

import io.reactivex.Completable;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;

public class SettingsDeviceIdentifier implements DeviceIdentifier, MetadataSource.MetadataListener {

    /**
     * May be null; notifyCleared then skips registration.
     */
    private final MetadataSource lifecycleListener;

    private final Application application;

    private final PreferenceStore settingsStore;

    private String deviceId;

    SettingsDeviceIdentifier(final Application application, final PreferenceStore settingsStore, final MetadataSource lifecycleListener) {
        this.application = application;
        this.settingsStore = settingsStore;
        this.lifecycleListener = lifecycleListener;
    }

    /**
     * 64 random bits from SecureRandom printed in base 16, giving at most 16 lowercase hex digits.
     */
    private static String generateRandomId() {
        final SecureRandom random = new SecureRandom();
        return new BigInteger(64, random).toString(16);
    }

    /**
     * Each fallback runs only when the previous candidate fails isInvalidId; a stored id that
     * passes is returned without being written again, and only a generated id is persisted.
     */
    private String readOrCreateId() {
        String deviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (isInvalidId(deviceId)) {
            deviceId = readStoredId();
        }

        if (isInvalidId(deviceId)) {
            deviceId = generateRandomId();
            storeId(deviceId);
        }

        return deviceId;
    }

    // Missing ids, ids shorter than 15 characters and the fixed value 9774d56d682e549c are rejected.
    private static boolean isInvalidId(final CharSequence deviceId) {
        return deviceId == null || "9774d56d682e549c".equals(deviceId) || deviceId.length() < 15;
    }

    // Registers this instance with the metadata source, if one is present.
    private void notifyCleared() {
        if (lifecycleListener != null) {
            lifecycleListener.addListener(this);
        }
    }

    private String readStoredId() {
        return settingsStore.getStringByIndex(StringIds.DEVICE_ID, null);
    }

    private void storeId(String id) {
        settingsStore.putStringByIndex(StringIds.DEVICE_ID, id);
    }

    @Override
    public Map<String, String> getMetadata() {
        return Collections.singletonMap("device_id", getDeviceId());
    }

    @Override
    public synchronized String getDeviceId() {
        // The null check runs under the method lock, so concurrent first callers run
        // readOrCreateId once and all get the same cached value.
        if (deviceId == null) {
            deviceId = readOrCreateId();
        }
        return deviceId;
    }

    @Override
    public Completable init() {
        // fromAction defers the work, so nothing is registered until the Completable is
        // subscribed, and each subscription calls addListener again.
        return Completable.fromAction(() -> notifyCleared());
    }

}
