/*
 * Network failure signalling no connectivity, with a default message and no cause.
 */
package com.raltalor.purple.android.commons.network

class OfflineException(message: String? = "No internet connection available") : NetworkException(message)
