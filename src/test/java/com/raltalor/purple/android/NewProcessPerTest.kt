package com.raltalor.purple.android

import android.os.Looper
import com.google.firebase.FirebaseApp
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * The host's part (META-INF/services): each test's app starts as in a new process, without the
 * FirebaseApp an earlier test's app made (Robolectric keeps library static state between tests).
 */
class NewProcessPerTest : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // none before the sandbox's first test has a main looper, which FirebaseApp needs
        if (Looper.getMainLooper() != null) FirebaseApp.clearInstancesForTest()
    }
}
