// Replacement for Play Core's review extensions (core-ktx is not served here): the two the rating
// prompt calls, handing on to the served play core library's own review task API.
package com.google.android.play.core.ktx

import android.app.Activity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Asks Play for a review flow, suspending until it answers; fails with the task's exception.
 */
suspend fun ReviewManager.requestReview(): ReviewInfo = requestReviewFlow().awaitResult()

/**
 * Starts the review flow on the activity and suspends until Play reports it done.
 */
suspend fun ReviewManager.launchReview(activity: Activity, reviewInfo: ReviewInfo) {
    launchReviewFlow(activity, reviewInfo).awaitResult()
}

private suspend fun <T> Task<T>.awaitResult(): T =
    suspendCancellableCoroutine { continuation ->
        addOnSuccessListener { continuation.resume(it) }
        addOnFailureListener { continuation.resumeWithException(it) }
    }
