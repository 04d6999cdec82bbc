/*
 * Startup task that initializes the shared content manager for the application and suspends until
 * that initialization finishes.
 */
package com.raltalor.purple.android.core.startup.tasks

import android.app.Application
import com.raltalor.purple.android.content.manager.AndroidContentManager
import com.raltalor.purple.android.startup.InitializationTask
import kotlinx.coroutines.rx2.await

/**
 * Initializes the content manager.
 */
internal class InitializeContentManagerTask(private val application: Application) :
    InitializationTask("InitializeContentManager") {

    override suspend fun execute() {
        // await turns the Rx result into a suspension, so an error from initialization is thrown
        // out of execute.
        AndroidContentManager
            .getInstance(application)
            .initialize()
            .await()
    }
}
