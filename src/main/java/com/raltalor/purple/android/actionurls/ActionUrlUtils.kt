/*
 * A stateless helper that rewrites the scheme of configured action URLs.
 */
package com.raltalor.purple.android.actionurls

import android.net.Uri
import com.raltalor.purple.android.di.util.UriUtils

/**
 * Helpers for action URLs taken from configuration.
 */
object ActionUrlUtils {

    /**
     * Gives the in-app form of a configured URL: a scheme suffix behind '-' (which the action URL
     * manager would send to another app) is dropped, e.g. "purple-xyz://kiosk/open" gives
     * "purple://kiosk/open"; a URL without one is returned as it is.
     */
    @JvmStatic
    fun toAppUri(uri: Uri): Uri {
        val suffix = UriUtils.getSchemeSuffix(uri) ?: return uri
        // removeSuffix strips only an exact trailing dash plus suffix; a scheme that does not end
        // that way is kept unchanged.
        val scheme = uri.scheme!!.removeSuffix("-$suffix")
        return uri.buildUpon().scheme(scheme).build()
    }
}
