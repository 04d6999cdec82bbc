/*
 * Tracks the device's active network through the connectivity broadcast and republishes each
 * change in two ways: as a ConnectivityState on an Rx stream, and as calls to registered
 * listeners. The receiver is registered on the application context during construction. Every
 * broadcast re-reads the active network and reports Online with its mapped NetworkType when
 * connected, or Offline otherwise. The stream keeps only the latest state and has none until the
 * first broadcast arrives.
 */
package com.raltalor.purple.android.commons.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Collections
import java.util.WeakHashMap

@Suppress("DEPRECATION")
class ConnectivityServiceImpl(
    context: Context,
    private val connectivityManager: ConnectivityManager = context.getConnectivityManager()
) : ConnectivityMonitor {

    companion object {
        fun Context.getConnectivityManager(): ConnectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    private val connectivityStateSubject: BehaviorSubject<ConnectivityState> = BehaviorSubject.create()

    /**
     * Listeners are weak keys, so one no longer referenced elsewhere drops out without
     * removeListener; the map is synchronized for calls from several threads.
     */
    private val connectivityListeners = Collections.newSetFromMap(Collections.synchronizedMap(WeakHashMap<ConnectivityListener, Boolean>(5)))

    /**
     * Declared before the init block, so it exists when it is registered.
     */
    private val connectivityReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            notifyConnectivityChanged()
        }
    }

    private val activeNetworkInfo: NetworkInfo?
        get() = connectivityManager.activeNetworkInfo

    override fun isConnected(): Boolean {
        return activeNetworkInfo?.run {
            state == NetworkInfo.State.CONNECTED
        } ?: false
    }

    override fun hasNetwork(): Boolean {
        // True only when connected and the active network is Wi-Fi; other types, such as mobile,
        // give false.
        return isConnected() && activeNetworkInfo!!.run {
            type == ConnectivityManager.TYPE_WIFI
        }
    }

    init {
        context.applicationContext.registerReceiver(
            connectivityReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    override fun addListener(connectivityListener: ConnectivityListener) {
        // only add a connectivity listener once
        if (connectivityListeners.contains(connectivityListener)) {
            return
        }
        connectivityListeners.add(connectivityListener)
    }

    override fun removeListener(connectivityListener: ConnectivityListener): Boolean {
        return connectivityListeners.remove(connectivityListener)
    }

    override fun observeConnectivity(): Observable<ConnectivityState> {
        return connectivityStateSubject.hide()
    }

    private fun notifyConnectivityChanged() {
        val activeNetworkInfo = activeNetworkInfo

        if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            // Listeners are copied first, so callbacks can add or remove listeners without
            // changing the set being looped over.
            val localListeners = HashSet(connectivityListeners)
            // Types that NetworkType does not list map to OTHER.
            val connectivityType = NetworkType.fromValue(activeNetworkInfo.type)

            connectivityStateSubject.onNext(ConnectivityState.Online(connectivityType))

            for (connectivityListener in localListeners) {
                connectivityListener.onNetworkChanged(connectivityType)
            }
        } else {
            connectivityStateSubject.onNext(ConnectivityState.Offline)

            val localListeners = HashSet(connectivityListeners)
            for (connectivityListener in localListeners) {
                connectivityListener.onDisconnected()
            }
        }
    }
}
