/*
 * Startup task that turns on WebView remote debugging, only in debuggable builds, and leaves the
 * StrictMode VM policy as it was.
 */
package com.raltalor.purple.android.core.startup.tasks

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.StrictMode
import android.webkit.WebView
import com.raltalor.purple.android.startup.InitializationTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitializeWebViewRemoteDebuggingTask(
    private val application: Application,
) : InitializationTask(name = "InitializeWebViewRemoteDebugging") {

    override suspend fun execute() {
        // FLAG_DEBUGGABLE is set only for debuggable builds; in any other build the task does
        // nothing.
        if (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            // Enables WebView debugging on the main thread with the StrictMode VM policy lifted meanwhile.
            withContext(Dispatchers.Main) {
                // Saves the current policy so that it can be put back afterwards.
                val oldPolicy = StrictMode.getVmPolicy()
                // An empty builder produces a policy with no checks enabled, so StrictMode cannot
                // flag the WebView call.
                StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
                WebView.setWebContentsDebuggingEnabled(true)
                // Putting the old policy back limits the lifted checks to this one call.
                StrictMode.setVmPolicy(oldPolicy)
            }
        }
    }
}
