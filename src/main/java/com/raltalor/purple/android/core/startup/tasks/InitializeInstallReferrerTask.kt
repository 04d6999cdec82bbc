/*
 * Startup task that calls init on the injected install referrer service when the initialization
 * sequence executes it, and does nothing else.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.di.app.InstallReferrerService
import com.raltalor.purple.android.startup.InitializationTask

class InitializeInstallReferrerTask(
    private val installReferrerService: InstallReferrerService,
) : InitializationTask(name = "InitializeInstallReferrerService") {

    override suspend fun execute() {
        installReferrerService.init()
    }
}
