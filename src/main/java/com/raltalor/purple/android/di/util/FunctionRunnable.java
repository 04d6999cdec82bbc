/*
 * Adapts a Kotlin no-argument function to Runnable; run invokes it and discards its result.
 */
package com.raltalor.purple.android.di.util;

final class FunctionRunnable implements Runnable {

    private final kotlin.jvm.functions.Function0 action;

    FunctionRunnable(kotlin.jvm.functions.Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        action.invoke();
    }
}
