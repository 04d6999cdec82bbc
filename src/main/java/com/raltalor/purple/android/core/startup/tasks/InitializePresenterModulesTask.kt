/*
 * Startup task that attaches every module in the module registry to the application and registers
 * each one for activity lifecycle callbacks.
 */
package com.raltalor.purple.android.core.startup.tasks

import android.app.Application
import com.raltalor.purple.android.listeners.ModuleRegistry
import com.raltalor.purple.android.startup.InitializationTask
import javax.inject.Provider

class InitializePresenterModulesTask(
    private val application: Application,
    private val presenterManagerProvider: Provider<ModuleRegistry>,
) : InitializationTask(name = "InitializePresenterModules") {

    override suspend fun execute() {
        // The registry is taken from the provider only when the task runs.
        presenterManagerProvider.get().apply {
            modules.forEach { module ->
                module.onAttach(application)
                // This follows onAttach, so a module is attached before it can receive lifecycle
                // events.
                application.registerActivityLifecycleCallbacks(module)
            }
        }
    }
}
