/*
 * Keeps an ordered record of live activities by listening to application lifecycle callbacks, so
 * that topActivity can report the one most recently started or resumed. Created activities are
 * pushed, while started and resumed ones are moved to the top. A paused one sinks one place, and
 * destroyed ones are removed. Callbacks only arrive after register has been called.
 */
package com.raltalor.purple.android.kiosk

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.Stack
import java.util.concurrent.atomic.AtomicInteger

/**
 * Tracker for maintaining a stack of resumed activities and their foreground state.
 */
class ActivityTracker : Application.ActivityLifecycleCallbacks {

    /**
     * The top of the stack is the last element. topActivity reads only this top element.
     */
    private val activityStack = Stack<Activity>()

    private val activeCount = AtomicInteger()

    /**
     * @return the resumed activity which is currently the foreground one
     */
    val topActivity: Activity?
        get() {
            // Before any activity is created, or after all have been destroyed, there is no
            // foreground activity.
            if (activityStack.isEmpty()) {
                return null
            }
            return activityStack.peek()
        }

    /**
     * Registers the tracker for this instance of the given application.
     */
    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityStack.push(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activityStack.remove(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // Stack.search counts from the top starting at 1, so length - index is the element's
        // 0-based list index.
        val index = activityStack.search(activity)
        val length = activityStack.size
        // Excluding index == length skips the bottom element, whose list index 0 would make the
        // insert below target -1.
        if (index != -1 && index != length) {
            // For [A, B, C] with C on top, pausing C gives index 1, length 3 and position 2.
            // Removing and reinserting at 1 yields [A, C, B], so B becomes the top.
            val positionFromTop = length - index
            activityStack.removeAt(positionFromTop)
            activityStack.add(positionFromTop - 1, activity)
        }
        activeCount.decrementAndGet()
    }

    override fun onActivityResumed(activity: Activity) {
        // Removing first keeps each activity in the stack at most once.
        activityStack.remove(activity)
        activityStack.push(activity)
        activeCount.incrementAndGet()
    }

    override fun onActivityStarted(activity: Activity) {
        activityStack.remove(activity)
        activityStack.push(activity)
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

}
