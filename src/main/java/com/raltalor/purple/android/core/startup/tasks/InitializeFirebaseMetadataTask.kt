/*
 * Startup task whose only work is to make the injected metadata source the listener of the push
 * registrar.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.metadata.MetadataSource
import com.raltalor.purple.android.push.PushRegistrar
import com.raltalor.purple.android.startup.InitializationTask

class InitializeFirebaseMetadataTask(
    private val firebaseService: PushRegistrar,
    private val metadataManager: MetadataSource,
) : InitializationTask(name = "InitializeFirebaseMetadataProvider") {

    override suspend fun execute() {
        // Both collaborators arrive already built, so this single call is the whole task.
        firebaseService.setListener(metadataManager)
    }
}
