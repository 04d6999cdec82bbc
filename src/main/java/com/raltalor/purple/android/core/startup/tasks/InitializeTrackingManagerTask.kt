/*
 * Startup task that runs the tracking service's init on the main thread.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.startup.InitializationTask
import com.raltalor.purple.android.tracking.TrackingService
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitializeTrackingManagerTask(
    private val trackingManagerProvider: Provider<TrackingService>,
) : InitializationTask(name = "InitializeTrackingManager") {

    override suspend fun execute() {
        // Execute suspends until init has returned on the main dispatcher, whatever dispatcher the
        // caller runs on.
        withContext(Dispatchers.Main) {
            trackingManagerProvider.get().init()
        }
    }
}
