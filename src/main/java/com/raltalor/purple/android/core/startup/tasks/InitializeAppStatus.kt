/*
 * Startup task that fetches the app status and fails startup unless the response code is OK. On
 * failure it asks the status manager to refresh and then throws an exception that carries the
 * response. The manager is obtained from the provider each time it is used, not injected directly.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.startup.InitializationTask
import com.raltalor.purple.android.status.AppGuardResponse
import com.raltalor.purple.android.status.AppGuardResponseCode
import com.raltalor.purple.android.status.AppStatusManager
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mu.KLogging

/**
 * Initializes the app status.
 */
internal class InitializeAppStatus(private val appStatusManagerProvider: Provider<AppStatusManager>) :
    InitializationTask("InitializeAppStatus") {

    override suspend fun execute() {
        // The status call runs on the IO dispatcher so a blocking lookup does not hold the calling
        // thread.
        val appGuardResponse = withContext(Dispatchers.IO) {
            appStatusManagerProvider.get().appStatus()
        }
        logger.debug("onAppGuardResponse[response={}]", appGuardResponse)
        if (appGuardResponse.responseCode != AppGuardResponseCode.OK) {
            appStatusManagerProvider.get().refresh()
            throw AppStatusInitializationFailedException(appGuardResponse)
        }
    }

    class AppStatusInitializationFailedException(val response: AppGuardResponse) :
        Exception("Response $response") {

        companion object {
            /**
             * Exception is Serializable, so a fixed serialVersionUID keeps the serialized form
             * stable.
             */
            private const val serialVersionUID = -3963230552087059565L
        }
    }

    companion object : KLogging()
}
