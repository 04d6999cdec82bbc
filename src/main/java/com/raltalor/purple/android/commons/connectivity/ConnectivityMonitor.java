package com.raltalor.purple.android.commons.connectivity;

import io.reactivex.p;

public interface ConnectivityMonitor {

    void addListener(ConnectivityListener connectivityListener);

    boolean removeListener(ConnectivityListener connectivityListener);

    boolean isConnected();

    /**
     * Stream of connectivity states.
     */
    p<ConnectivityState> observeConnectivity();

    boolean hasNetwork();
}
