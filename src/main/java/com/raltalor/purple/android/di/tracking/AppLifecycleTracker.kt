/*
 * Derives app-wide lifecycle states from Android activity callbacks by counting created, started
 * and resumed activities in atomic counters. The constructor registers the tracker with the
 * application, so counting starts as soon as it is built. A state is derived only when a counter
 * crosses zero. Each derived state is logged, reported to the tracking service as an event, and
 * then pushed to a subject that callers read through observeChanges. Started and Stopped follow
 * the created count, while Resumed and Paused come from start and stop callbacks, gated on the
 * other counters and the splash screen.
 */
package com.raltalor.purple.android.di.tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.raltalor.purple.android.tracking.TrackingService
import com.raltalor.purple.android.tracking.events.AppBackgroundEvent
import com.raltalor.purple.android.tracking.events.AppForegroundEvent
import com.raltalor.purple.android.tracking.events.AppStartEvent
import com.raltalor.purple.android.tracking.events.AppStopEvent
import com.raltalor.purple.android.ui.splash.SplashActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import mu.KLogging
import java.util.concurrent.atomic.AtomicInteger

class AppLifecycleTracker(
    application: Application,
    private val trackingManager: TrackingService
) : ChangeStream, Application.ActivityLifecycleCallbacks {

    /**
     * Hot subject: a subscriber gets only the states emitted after it subscribes, and no current
     * state is replayed.
     */
    private val eventSubject: PublishSubject<AppState> = PublishSubject.create()
    private val createdActivities = AtomicInteger(0)
    private val startedActivities = AtomicInteger(0)
    private val resumedActivities = AtomicInteger(0)

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    private fun emitAppPaused() {
        logger.info { "onAppPaused" }
        trackingManager.trackAction(AppBackgroundEvent())
        eventSubject.onNext(AppState.Paused)
    }

    private fun emitAppResumed() {
        logger.info { "onAppResumed" }
        trackingManager.trackAction(AppForegroundEvent())
        eventSubject.onNext(AppState.Resumed)
    }

    private fun emitAppStarted() {
        logger.info { "onAppStarted" }
        trackingManager.trackAction(AppStartEvent())
        eventSubject.onNext(AppState.Started)
    }

    private fun emitAppStopped() {
        logger.info { "onAppStopped" }
        trackingManager.trackAction(AppStopEvent())
        eventSubject.onNext(AppState.Stopped)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        logger.debug { "onActivityCreated[activity=$activity]" }
        // getAndIncrement returns the value before the increment, so only the first created
        // activity (0 becoming 1) emits Started.
        if (createdActivities.getAndIncrement() == 0) {
            emitAppStarted()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // No-op
    }

    override fun onActivityDestroyed(activity: Activity) {
        logger.debug { "onActivityDestroyed[activity=$activity]" }
        // The last destroyed activity brings the count to zero, but a configuration change or a
        // non-finishing destroy does not emit Stopped.
        if (createdActivities.decrementAndGet() == 0) {
            if (activity.isFinishing && !activity.isChangingConfigurations) {
                emitAppStopped()
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        logger.debug { "onActivityPaused[activity=$activity]" }
        resumedActivities.decrementAndGet()
    }

    override fun onActivityResumed(activity: Activity) {
        logger.debug { "onActivityResumed[activity=$activity]" }
        resumedActivities.incrementAndGet()
    }

    override fun onActivityStarted(activity: Activity) {
        logger.debug { "onActivityStarted[activity=$activity]" }
        // All counts are read before the started counter rises, so getAndIncrement yields 0 only
        // when the first activity becomes visible, for example on return from the background.
        val createdActivitiesCount = createdActivities.get()
        val startedActivitiesCounts = startedActivities.getAndIncrement()
        val resumedActivitiesCount = resumedActivities.get()
        val isSplashActivity = activity::class.java == SplashActivity::class.java
        if (createdActivitiesCount >= 1 && startedActivitiesCounts == 0) {
            if (resumedActivitiesCount == 0) {
                // Starting the splash screen is not reported as coming to the foreground.
                if (!isSplashActivity) {
                    emitAppResumed()
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        logger.debug { "onActivityStopped[activity=$activity]" }
        // Android pauses an activity before stopping it, so the resumed count read here has
        // usually already dropped by one.
        val resumedActivitiesCount = resumedActivities.get()
        val createdActivitiesCount = createdActivities.get()
        startedActivities.decrementAndGet()
        if (resumedActivitiesCount == 0) {
            if (!activity.isFinishing && createdActivitiesCount > 0) {
                emitAppPaused()
            }
        }
    }

    /**
     * hide() exposes the subject as a plain Observable, so callers cannot push states into it.
     */
    override fun observeChanges(): Observable<AppState> = eventSubject.hide()

    companion object : KLogging()
}
