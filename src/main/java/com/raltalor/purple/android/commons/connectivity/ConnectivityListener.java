/*
 * Callback that receives the new NetworkType when the network changes, and a call with no
 * arguments when connectivity is lost.
 */
package com.raltalor.purple.android.commons.connectivity;

public interface ConnectivityListener {

    void onNetworkChanged(NetworkType networkType);
    void onDisconnected();
}
