/*
 * Startup task that registers the injected push notification handler as a listener on the push
 * manager.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.push.PushManager
import com.raltalor.purple.android.push.PushNotificationHandler
import com.raltalor.purple.android.startup.InitializationTask
import javax.inject.Provider

class InitializePurplePushListenerTask(
    private val pushManagerProvider: Provider<PushManager>,
    private val mPushListener: PushNotificationHandler,
) : InitializationTask(name = "InitializePurplePushListener") {

    override suspend fun execute() {
        // The push manager is taken from its provider only when the task runs, not when the task
        // is built.
        pushManagerProvider.get().registerPushListener(mPushListener)
    }
}
