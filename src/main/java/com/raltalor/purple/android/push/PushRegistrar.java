/*
 * Declares a device's push registration: status checks, refresh, a MetadataSource listener and
 * unregister, plus registerDevice and deleteToken in Kotlin suspend form, each taking a
 * Continuation and returning Object.
 */
package com.raltalor.purple.android.push;

import com.raltalor.purple.android.metadata.MetadataSource;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface PushRegistrar {
    boolean isEnabled();

    boolean isRegistered();

    void refresh();

    void setListener(MetadataSource metadataSource);

    Object registerDevice(Continuation<? super Unit> continuation);

    /**
     * Suspending: deletes this device's registration token.
     */
    Object deleteToken(Continuation<? super Unit> continuation);

    void unregister();
}
