// Replacement for Play Core's Kotlin extensions (core-ktx is not served here): the one extension the
// splash calls, handing on to the served play core library's own task API.
package com.google.android.play.core.ktx

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Requests the update information for this app, suspending until Play answers; fails with the
 * task's exception.
 */
suspend fun AppUpdateManager.requestAppUpdateInfo(): AppUpdateInfo =
    suspendCancellableCoroutine { continuation ->
        appUpdateInfo
            .addOnSuccessListener { continuation.resume(it) }
            .addOnFailureListener { continuation.resumeWithException(it) }
    }
