/*
 * Startup task that calls init on the push manager, taken from its provider when the task
 * executes.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.push.PushManager
import com.raltalor.purple.android.startup.InitializationTask
import javax.inject.Provider
import mu.KLogging

class InitializePushManagerTask(
    private val pushManagerProvider: Provider<PushManager>,
) : InitializationTask(name = "InitializePushManager") {

    override suspend fun execute() {
        pushManagerProvider.get().init()
    }

    /**
     * The companion gives the class a logger.
     */
    companion object : KLogging()
}
