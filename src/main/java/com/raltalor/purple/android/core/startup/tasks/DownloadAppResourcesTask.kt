/*
 * A startup step that asks the DefaultResourceStore to update the app resources and logs the
 * result at trace level. The store is resolved from its Provider only when the task executes, not
 * when the task is constructed. An error in the Rx result fails the task.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.startup.InitializationTask
import com.raltalor.purple.android.resources.DefaultResourceStore
import com.raltalor.purple.android.status.ResourceUpdateResult
import javax.inject.Provider
import kotlinx.coroutines.rx2.await
import mu.KLogging

/**
 * Downloads the app resources.
 */
internal class DownloadAppResourcesTask(private val appResourcesManagerProvider: Provider<DefaultResourceStore>) :
    InitializationTask("DownloadAppResources") {

    override suspend fun execute() {
        // Passing true to update is part of the request; await suspends until the Rx result
        // arrives and rethrows its error, failing this task.
        val result = appResourcesManagerProvider.get().update(true).await()
        // The message is built as a lambda object, so the result is formatted only if the logger
        // uses it.
        logger.trace(ResultLogMessage(result))
    }

    /**
     * KLogging in the companion supplies the logger used by execute, shared by all instances of
     * the class.
     */
    companion object : KLogging()

    /**
     * A named function object rather than a capturing lambda. The logger calls invoke only when
     * trace output is enabled.
     */
    private class ResultLogMessage(private val result: ResourceUpdateResult) : () -> String {
        override fun invoke() = "Result: $result"
    }
}
