/*
 * Supplies a fixed log message from a zero-argument function, shared through one singleton
 * instance so callers need not allocate it.
 */
package com.raltalor.purple.android.content.manager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AndroidStorageInitLog extends Lambda<Object> implements Function0<Object> {

    public static final AndroidStorageInitLog INSTANCE = new AndroidStorageInitLog();

    AndroidStorageInitLog() {
        // Arity 0 is passed to Lambda to match the no-argument invoke of Function0.
        super(0);
    }

    @Override
    public final Object invoke() {
        return "initialize AndroidStorageManager";
    }
}
