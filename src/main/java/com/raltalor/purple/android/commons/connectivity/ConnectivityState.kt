package com.raltalor.purple.android.commons.connectivity

/**
 * Connectivity State
 *
 * State of the active network connection.
 *
 * Use:
 *
 * `someObservable.takeUntil(connectivityMonitor.observeConnectivity().filter { it == Offline })`
 */
sealed class ConnectivityState {

    /**
     * Prints the subclass name, for example "Offline"; Online is a data class and overrides this
     * with its own toString.
     */
    override fun toString(): String = javaClass.simpleName

    /**
     * Offline
     *
     * - Use this state to mute other observables if no network is connected.
     *
     * Use:
     *
     * `someObservable.takeUntil(connectivityMonitor.observeConnectivity().filter { it == Offline })`
     */
    object Offline : ConnectivityState()

    /**
     * Online with [NetworkType]
     *
     * - Use this state to unmute other observables if the wanted [NetworkType] (or one of them) is connected.
     *
     * Use:
     *
     * `someObservable.takeUntil(connectivityMonitor.observeConnectivity().filter { it == Online(TYPE_WIFI) })`
     */
    data class Online(val type: NetworkType) : ConnectivityState()
}
