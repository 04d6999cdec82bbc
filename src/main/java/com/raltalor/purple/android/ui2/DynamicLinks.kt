/*
 * Turns Firebase's callback-based task into a suspending call, so the calling coroutine waits
 * until the success or the failure listener resumes it. Each call performs a fresh lookup.
 * DynamicLinks exposes the same function through an object and calls it by its import alias.
 */
package com.raltalor.purple.android.ui2

import android.app.Activity
import android.net.Uri
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.raltalor.purple.android.push.PushRegistrar
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import mu.KotlinLogging
import com.raltalor.purple.android.ui2.getDynamicLinkOrNull as lookUpDynamicLink

private val logger = KotlinLogging.logger {}

/**
 * The Firebase Dynamic Link the activity was opened with, or null: none without a FirebaseApp
 * (the push registrar tells whether one exists), none when the lookup fails.
 */
suspend fun getDynamicLinkOrNull(activity: Activity, pushRegistrar: PushRegistrar): Uri? {
    // Returns without touching Firebase when the registrar is disabled.
    if (!pushRegistrar.isEnabled) {
        return null
    }
    return suspendCancellableCoroutine { continuation ->
        FirebaseDynamicLinks.getInstance().getDynamicLink(activity.intent)
            .addOnSuccessListener { continuation.resume(it?.link) }
            .addOnFailureListener {
                logger.warn { "Dynamic link lookup failed: ${it.message}" }
                // A failure resolves to null instead of throwing, so callers only need to check
                // for null.
                continuation.resume(null)
            }
    }
}

object DynamicLinks {
    suspend fun getDynamicLinkOrNull(activity: Activity, pushRegistrar: PushRegistrar): Uri? =
        lookUpDynamicLink(activity, pushRegistrar)
}
