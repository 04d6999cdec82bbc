/*
 * Four constants, declared in the order a host starts, resumes, pauses and stops.
 */
package com.raltalor.purple.android.ui.web.app

/**
 * The lifecycle changes of the page's host reported to the page as "app.lifecycle" events.
 */
enum class LifecycleEventType {
    STARTED, RESUMED, PAUSED, STOPPED
}
