/*
 * Supplies a ConnectivityMonitor for dependency injection by resolving a ConnectivityManager and a
 * Context and passing both to KioskModule.provideConnectivity. The module's result is null-checked
 * in the static provide method, so both get() and direct callers of provideConnectivityMonitor get
 * the same guarantee.
 */
package com.raltalor.purple.android.kiosk;

import android.content.Context;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConnectivityMonitorFactory implements Factory<ConnectivityMonitor> {
    private final Provider<ConnectivityManager> connectivityManagerProvider;
    private final Provider<Context> contextProvider;

    public ConnectivityMonitorFactory(Provider<ConnectivityManager> connectivityManagerProvider, Provider<Context> contextProvider) {
        this.connectivityManagerProvider = connectivityManagerProvider;
        this.contextProvider = contextProvider;
    }

    public static ConnectivityMonitorFactory create(Provider<ConnectivityManager> connectivityManagerProvider, Provider<Context> contextProvider) {
        return new ConnectivityMonitorFactory(connectivityManagerProvider, contextProvider);
    }

    public static ConnectivityMonitor provideConnectivityMonitor(ConnectivityManager connectivityManager, Context context) {
        ConnectivityMonitor monitor = KioskModule.provideConnectivity(connectivityManager, context);
        Preconditions.checkNotNullFromProvides(monitor);
        return monitor;
    }

    @Override
    public ConnectivityMonitor get() {
        // The ConnectivityManager is resolved before the Context, matching the parameter order;
        // each call resolves both anew and asks the module again.
        return provideConnectivityMonitor(this.connectivityManagerProvider.get(), this.contextProvider.get());
    }
}
