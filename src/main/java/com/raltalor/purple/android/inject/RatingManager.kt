/*
 * Decides when to show the Google Play in-app review prompt, keeping its counters in the
 * preference store. When enabled, construction resets the counters on a new app version and then
 * counts each foreground lifecycle event as a session. shouldShowDialog passes only when both the
 * session count and the day count exceed their thresholds. It uses first-prompt thresholds until a
 * prompt has been recorded and between-prompt thresholds after that. A passing check records the
 * prompt, and launchReviewIfNeeded pairs that check with the review flow.
 */
package com.raltalor.purple.android.inject

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManagerFactory
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.preferences.PreferenceStore
import com.raltalor.purple.android.di.tracking.AppState
import com.raltalor.purple.android.di.tracking.ChangeStream
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import mu.KLogging

class RatingManager(
    private val persistentDataService: PreferenceStore,
    appConfigurationManager: AppConfig2,
    appLifecycleService: ChangeStream
) {
    private val enabled: Boolean = appConfigurationManager.isLoggingEnabled
    /**
     * These values are read once at construction and compared with strict greater-than. A
     * threshold of 3 therefore needs a fourth session, or more than three days.
     */
    private val firstStartDaysThreshold: Int = appConfigurationManager.gridColumns
    private val daysBetweenPrompts: Int = appConfigurationManager.listColumns
    private val firstSessionsThreshold: Int = appConfigurationManager.tileSize
    private val sessionsBetweenPrompts: Int = appConfigurationManager.maxItems
    private val appVersion: String = appConfigurationManager.appVersion

    init {
        if (enabled) {
            // This runs before the subscription, so sessions for a new version are counted from
            // zero.
            resetIfVersionChanged()
            // every time the app comes to the foreground counts as a new session
            appLifecycleService
                .observeChanges()
                .subscribeOn(Schedulers.io())
                .filter(ForegroundEventFilter.instance)
                .subscribe { incrementSessions() }
        }
    }

    /**
     * A missing stored version also differs, so a first run is handled like a version change. It
     * clears the session count and last-shown time and restarts the first-start clock, so the new
     * version waits for the first-prompt thresholds again.
     */
    private fun resetIfVersionChanged() {
        val localVersion = persistentDataService.getString("RATING_PREF_VERSION", null)
        if (localVersion != appVersion) {
            persistentDataService.remove("RATING_PREF_SESSIONS")
            persistentDataService.remove("RATING_PREF_LAST_SHOWN")
            persistentDataService.putString("RATING_PREF_VERSION", appVersion)
            persistentDataService.putLong("RATING_PREF_FIRST_START", System.currentTimeMillis())
        }
    }

    private fun isDaysThresholdMet(): Boolean {
        val lastShown = persistentDataService.getLong("RATING_PREF_LAST_SHOWN", 0)
        // Before any prompt, the days count from the first start. A missing first start defaults
        // to now, which gives 0 days.
        return if (lastShown == 0L) { // it was never shown
            daysSince(persistentDataService.getLong("RATING_PREF_FIRST_START", System.currentTimeMillis())) > firstStartDaysThreshold
        } else {
            daysSince(lastShown) > daysBetweenPrompts
        }
    }

    private fun daysSince(timestamp: Long): Int {
        // Partial days round up, so 1.2 days elapsed gives 2, and 0 ms gives 0. With a threshold
        // of 1, the check passes just over one day later.
        return ceil((System.currentTimeMillis() - timestamp).toDouble() / TimeUnit.DAYS.toMillis(1)).toInt()
    }

    /**
     * This is called from the lifecycle subscription for each foreground event, and a missing
     * count starts at 0.
     */
    private fun incrementSessions() {
        val sessions = persistentDataService.getInt("RATING_PREF_SESSIONS", 0)
        persistentDataService.putInt("RATING_PREF_SESSIONS", sessions + 1)
    }

    /**
     * The session count is zeroed whenever a prompt is recorded, so after the first prompt it
     * counts sessions since the last one.
     */
    private fun isSessionThresholdMet(): Boolean {
        val lastShown = persistentDataService.getLong("RATING_PREF_LAST_SHOWN", 0)
        val sessions = persistentDataService.getInt("RATING_PREF_SESSIONS", 0)
        return if (lastShown == 0L) { // it was never shown
            sessions > firstSessionsThreshold
        } else {
            sessions > sessionsBetweenPrompts
        }
    }

    /**
     * This ignores the thresholds and records nothing. It runs in the activity's lifecycle scope,
     * so it is cancelled along with the activity.
     */
    fun launchReview(activity: AppCompatActivity) {
        logger.debug { "launchReview" }
        activity.lifecycleScope.launch {
            try {
                val reviewManager = ReviewManagerFactory.create(activity)
                val request = reviewManager.requestReview()
                reviewManager.launchReview(activity, request)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.warn(e) { "launchReview failed" }
            }
        }
    }

    fun launchReviewIfNeeded(activity: AppCompatActivity) {
        logger.debug { "launchReviewIfNeeded" }
        if (shouldShowDialog()) {
            launchReview(activity)
        }
    }

    /**
     * This is not a pure check. A true result stores now as last shown and zeroes the sessions, so
     * both thresholds must be met again before the next true.
     */
    fun shouldShowDialog(): Boolean {
        logger.debug { "shouldShowDialog" }

        if (enabled) {
            logger.debug { "shouldShowDialog -> enabled" }
            val isSessionsThresholdMet = isSessionThresholdMet()
            val isDaysThresholdMet = isDaysThresholdMet()

            logger.debug { "shouldShowDialog -> sessions: $isSessionsThresholdMet, days: $isDaysThresholdMet" }

            if (isSessionsThresholdMet && isDaysThresholdMet) {
                logger.debug { "shouldShowDialog -> both critera met" }
                persistentDataService.putLong("RATING_PREF_LAST_SHOWN", System.currentTimeMillis())
                persistentDataService.putInt("RATING_PREF_SESSIONS", 0)
                return true
            }
        }

        // When the manager is disabled, this is always the answer.
        return false
    }

    private class ForegroundEventFilter private constructor() : Predicate<AppState> {
        override fun test(it: AppState): Boolean {
            return it == AppState.Resumed || it == AppState.Started
        }

        companion object {
            /**
             * The predicate holds no state, so one shared instance serves every subscription.
             */
            val instance = ForegroundEventFilter()
        }
    }

    companion object : KLogging()
}
