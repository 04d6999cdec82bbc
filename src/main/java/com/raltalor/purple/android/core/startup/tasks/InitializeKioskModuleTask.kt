package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.kiosk.KioskBase
import com.raltalor.purple.android.startup.InitializationTask
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class InitializeKioskModuleTask(
    private val kioskContext: KioskBase,
) : InitializationTask(name = "InitializeKioskModule") {

    /**
     * Calls onStop first, then suspends until the kiosk callback fires; if neither onSuccess nor
     * onError is ever called, this task never finishes.
     */
    override suspend fun execute() {
        kioskContext.onStop()
        // Suspends until the kiosk reports success or failure through the callback.
        suspendCoroutine { continuation: Continuation<Unit> ->
            kioskContext.completeCallback(KioskCompletionCallback(continuation))
        }
    }

    /**
     * A simple callback implementation that will be responsible for converting
     * the results of a [KioskBase.KioskCallback] to
     * a successful or failed suspend of the initialization process.
     *
     * @param continuation the continuation whose outcome will be decided by this
     * callback
     */
    private class KioskCompletionCallback(
        private val continuation: Continuation<Unit>,
    ) : KioskBase.KioskCallback {
        /**
         * Resumes with the exception, so the error is thrown from execute and the task fails.
         */
        override fun onError(e: Exception) {
            continuation.resumeWithException(e)
        }

        /**
         * A continuation may be resumed only once; a second callback from the kiosk would throw.
         */
        override fun onSuccess() {
            continuation.resume(Unit)
        }
    }
}
