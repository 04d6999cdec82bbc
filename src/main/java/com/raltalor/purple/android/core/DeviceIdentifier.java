package com.raltalor.purple.android.core;

import io.reactivex.Completable;

public interface DeviceIdentifier {

    /**
     * Returns the device id. It is determined on the first call and reused afterwards.
     */
    String getDeviceId();

    /**
     * Returns a task that, when run, registers this identifier with the metadata source; it does
     * not reset the cached id.
     */
    Completable init();

}
