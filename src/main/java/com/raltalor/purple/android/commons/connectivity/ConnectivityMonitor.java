/*
 * Offers two ways to follow connectivity, registered listeners or an Rx Observable of
 * ConnectivityState, plus direct checks for being connected and having a network.
 */
package com.raltalor.purple.android.commons.connectivity;

import io.reactivex.Observable;

public interface ConnectivityMonitor {

    void addListener(ConnectivityListener connectivityListener);

    boolean removeListener(ConnectivityListener connectivityListener);

    boolean isConnected();

    Observable<ConnectivityState> observeConnectivity();

    boolean hasNetwork();
}
