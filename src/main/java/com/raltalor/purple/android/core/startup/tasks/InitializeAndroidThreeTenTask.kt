/*
 * Startup task that initializes the ThreeTen backport with the application, which loads its
 * time-zone data before any date-time code needs it.
 */
package com.raltalor.purple.android.core.startup.tasks

import android.app.Application
import com.jakewharton.threetenabp.AndroidThreeTen
import com.raltalor.purple.android.startup.InitializationTask

/**
 * Initializes Android ThreeTen.
 */
internal class InitializeAndroidThreeTenTask(private val application: Application) :
    InitializationTask("InitializeAndroidThreeTen") {

    override suspend fun execute() {
        AndroidThreeTen.init(application)
    }
}
