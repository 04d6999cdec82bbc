package com.raltalor.purple.android.commons.connectivity

import android.net.ConnectivityManager

/**
 * Network type with factory to distil only the useful networks specific types into an enum
 *
 * NetworkType can be used in conjunction with [ConnectivityListener] to detect when
 * a [ConnectivityManager] type has changed to a particular network type.
 */
enum class NetworkType {
    TYPE_BLUETOOTH,
    TYPE_ETHERNET,
    TYPE_MOBILE,
    TYPE_WIFI,
    TYPE_WIMAX,
    OTHER;

    companion object {
        /**
         * Factory to convert a ConnectivityManager type in to a NetworkType
         */
        @JvmStatic
        fun fromValue(value: Int): NetworkType {
            // Unlisted types, such as VPN, map to OTHER.
            return when (value) {
                ConnectivityManager.TYPE_MOBILE -> {
                    TYPE_MOBILE
                }
                ConnectivityManager.TYPE_WIFI -> {
                    TYPE_WIFI
                }
                ConnectivityManager.TYPE_WIMAX -> {
                    TYPE_WIMAX
                }
                ConnectivityManager.TYPE_BLUETOOTH -> {
                    TYPE_BLUETOOTH
                }
                ConnectivityManager.TYPE_ETHERNET -> {
                    TYPE_ETHERNET
                }
                else -> {
                    OTHER
                }
            }
        }
    }
}
