package com.raltalor.purple.android.kiosk;

import android.content.Context;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;

import h.b.d;
import h.b.g_2;
import k.a.a;

/**
 * Both the ConnectivityManager and the Context are resolved fresh on every get() call.
 */
public final class ConnectivityMonitorFactory implements d<ConnectivityMonitor> {
    private final a<ConnectivityManager> connectivityManagerProvider;
    private final a<Context> contextProvider;

    public ConnectivityMonitorFactory(a<ConnectivityManager> connectivityManagerProvider, a<Context> contextProvider) {
        this.connectivityManagerProvider = connectivityManagerProvider;
        this.contextProvider = contextProvider;
    }

    public static ConnectivityMonitorFactory create(a<ConnectivityManager> connectivityManagerProvider, a<Context> contextProvider) {
        return new ConnectivityMonitorFactory(connectivityManagerProvider, contextProvider);
    }

    /**
     * Argument order is manager then context; get() keeps that order.
     */
    public static ConnectivityMonitor provideConnectivityMonitor(ConnectivityManager connectivityManager, Context context) {
        ConnectivityMonitor monitor = KioskModule.provideConnectivity(connectivityManager, context);
        // Checks the monitor from KioskModule before returning it.
        g_2.e(monitor);
        return monitor;
    }

    @Override
    public ConnectivityMonitor get() {
        return provideConnectivityMonitor(this.connectivityManagerProvider.get(), this.contextProvider.get());
    }
}
