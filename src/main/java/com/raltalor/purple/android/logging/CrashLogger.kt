/*
 * Sends messages and throwables to the local logger and, once setApplication has found an
 * initialized Firebase app, to Crashlytics as well. Until setApplication runs, every method
 * reports locally only. The three reporting methods differ by log level and by whether an
 * exception is recorded.
 */
package com.raltalor.purple.android.logging

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import mu.KLogging

/**
 * Reports non-fatal problems: to Firebase Crashlytics when a [FirebaseApp] exists, always to the log.
 */
object CrashLogger : KLogging() {

    /**
     * Volatile, so the instance set by setApplication is visible to logging calls on other
     * threads.
     */
    @Volatile
    private var crashlytics: FirebaseCrashlytics? = null

    @JvmStatic
    fun setApplication(application: Application) {
        crashlytics = if (FirebaseApp.getApps(application).isEmpty()) null else FirebaseCrashlytics.getInstance()
    }

    @JvmStatic
    fun logMessage(message: String) {
        logger.info { message }
        crashlytics?.log(message)
    }

    @JvmStatic
    fun recordWarning(message: String, throwable: Throwable?) {
        logger.warn(throwable) { message }
        crashlytics?.run {
            log(message)
            throwable?.let { recordException(it) }
        }
    }

    @JvmStatic
    fun recordException(message: String, throwable: Throwable) {
        logger.error(throwable) { message }
        crashlytics?.run {
            log(message)
            recordException(throwable)
        }
    }
}
