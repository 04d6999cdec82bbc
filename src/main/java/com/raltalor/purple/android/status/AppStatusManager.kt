package com.raltalor.purple.android.status

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.google.common.base.Supplier
import com.google.common.base.Suppliers
import com.google.gson.Gson
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor
import com.raltalor.purple.android.commons.network.UrlQueryBuilder
import com.raltalor.purple.android.config.AppConfig
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.preferences.PreferenceStore
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import mu.KLogging
import retrofit2.Response

class AppStatusManager(
    private val application: Application,
    private val appConfigurationManager: AppConfig2,
    private val connectivityService: ConnectivityMonitor,
    private val persistentDataService: PreferenceStore,
    private val appStatusAPI: AppStatusApi
) {
    private var lastResponse: AppGuardResponse? = null

    /**
     * The [Gson] instance used for persisting and restoring the [AppConfig]
     */
    private val gson = Gson()

    /**
     * A set of listeners to be notified when the status check is done
     */
    private val listeners: MutableSet<StatusListener> = CopyOnWriteArraySet()

    /**
     * The supplier used to fetch the app status
     */
    private val appGuardResponseSupplier = {
        runBlocking {
            // Supplier.get is synchronous, so the suspend call is bridged here. appStatus invokes
            // it on Dispatchers.IO.
            onlineAppConfig()
        }
    }

    /**
     * The memoized supplier used to cache the status in memory for 1 min
     */
    var statusSupplier = createStatusSupplier()
        private set

    /**
     * Provides the key used to persist the [AppConfig]
     */
    private fun appStatusKey(): String {
        // The key is per app id, so configs for different app ids do not overwrite each other.
        return APP_STATUS_KEY + appConfigurationManager.appId
    }

    private fun statusKey(): String {
        return STATUS_CODE_KEY + appConfigurationManager.appId
    }

    /**
     * Resolves the status from the persisted status code, persisting the specified status code if none is resolved
     */
    private fun resolveStatus(statusCode: Int): AppGuardResponse {
        // The persisted code decides the result, not the argument. The argument is stored only
        // when nothing usable is persisted. For example, if 200 is persisted and this is called
        // with -1, the stored config is returned and the 200 stays in place.
        return when (loadStatusCode()) {
            // No code is persisted yet. The given code is stored, so a later offline call can
            // still fail to find a known status and ends up here again when it is -1.
            STATUS_CODE_UNKNOWN -> {
                saveStatusCode(statusCode)
                if (connectivityService.isConnected()) {
                    AppGuardResponse.unknown(statusCode)
                } else {
                    AppGuardResponse.createOfflineResponse()
                }
            }
            200 -> {
                val persistedLocale = loadLocale()
                // A cached success is trusted only for the locale it was fetched with. After a
                // locale switch, the caller gets a locale-changed response and the stored config
                // is not used.
                if (UrlQueryBuilder.getLocale() == persistedLocale) {
                    AppGuardResponse.createSuccessResponse(loadAppConfig())
                } else {
                    AppGuardResponse.createLocaleChangedResponse()
                }
            }
            403 -> AppGuardResponse.createForbiddenResponse()
            426 -> AppGuardResponse.createUpdateRequiredResponse(loadUpdateUrl())
            else -> {
                saveStatusCode(statusCode)
                if (connectivityService.isConnected()) {
                    AppGuardResponse.unknown(statusCode)
                } else {
                    AppGuardResponse.createOfflineResponse()
                }
            }
        }
    }

    /**
     * Handles the specified response and resolves the status
     * @param response The response to be resolved
     */
    private fun handleResponse(response: Response<AppConfig>): AppGuardResponse {
        // Only 200, 426 and 403 are persisted as final states. Every other HTTP code falls back to
        // the last persisted state.
        return when (response.code()) {
            200 -> {
                val appConfig = response.body()
                saveStatusCode(response.code())
                saveLocale()
                // A 200 with an empty body removes any previously stored config instead of keeping
                // stale data.
                persistAppConfig(appConfig)
                AppGuardResponse.createSuccessResponse(appConfig)
            }
            426 -> {
                try {
                    saveStatusCode(response.code())
                    // The update URL is read from the raw error body. If reading it fails, the
                    // status code has already been saved as 426, and the response carries a null
                    // URL.
                    val updateUrl = response.errorBody()!!.string()
                    saveUpdateUrl(updateUrl)
                    AppGuardResponse.createUpdateRequiredResponse(updateUrl)
                } catch (ex: Exception) {
                    AppGuardResponse.createUpdateRequiredResponse(null)
                }
            }
            403 -> {
                saveStatusCode(response.code())
                AppGuardResponse.createForbiddenResponse()
            }
            else -> resolveStatus(response.code())
        }
    }

    /**
     * Creates the memoized supplier used for caching the status for 1 minute
     */
    private fun createStatusSupplier(): Supplier<AppGuardResponse> {
        // Within one minute of the first get, the same response is returned without a network call
        // or listener notification.
        return appGuardResponseSupplier.memoizeWithExpiration(1, TimeUnit.MINUTES)
    }

    /**
     * Wraps this function in a supplier that caches its result for the given duration
     */
    private fun <T> (() -> T).memoizeWithExpiration(duration: Long, unit: TimeUnit): Supplier<T> {
        return Suppliers.memoizeWithExpiration(this, duration, unit)
    }

    /**
     * Notifies all registered listeners about of a status change
     */
    private fun notifyListeners(response: AppGuardResponse) {
        // Listeners are called on a copy. Registrations made during a callback take effect only
        // from the next notification.
        for (listener in HashSet(listeners)) {
            listener.onStatusReceived(response)
        }
    }

    /**
     * Persists the specified [AppConfig]
     * @param appConfig The [AppConfig] to be persisted
     */
    private fun persistAppConfig(appConfig: AppConfig?) {
        if (appConfig != null) {
            persistentDataService.putString(appStatusKey(), gson.toJson(appConfig))
        } else {
            persistentDataService.remove(appStatusKey())
        }
    }

    /**
     * Persists the status code
     * @param statusCode The status code to be persisted
     */
    private fun saveStatusCode(statusCode: Int) {
        persistentDataService.putInt(statusKey(), statusCode)
    }

    /**
     * Persists the locale
     */
    private fun saveLocale() {
        persistentDataService.putString(PREF_APP_STATUS_LOCALE, UrlQueryBuilder.getLocale())
    }

    /**
     * Persists the update URL
     * @param updateUrl The update URL to be persisted
     */
    private fun saveUpdateUrl(updateUrl: String) {
        persistentDataService.putString(UPDATE_URL, updateUrl)
    }

    /**
     * Use this method to refresh the cache
     */
    fun refresh() {
        // Replacing the supplier discards the cached response, so the next appStatus call fetches
        // again.
        statusSupplier = createStatusSupplier()
    }

    /**
     * Restores the [AppConfig] that was previously persisted
     * @return The [AppConfig] that was previously persisted
     */
    private fun loadAppConfig(): AppConfig? {
        val appConfigRaw = persistentDataService.getString(appStatusKey(), null)
        return if (appConfigRaw != null) gson.fromJson(appConfigRaw, AppConfig::class.java) else null
    }

    /**
     * Restores the status code that was previously persisted
     * @return The status code that was previously persisted
     */
    private fun loadStatusCode(): Int {
        logger.debug { "restoreAppStatus" }
        return persistentDataService.getInt(statusKey(), STATUS_CODE_UNKNOWN)
    }

    /**
     * Restores the locale that was previously persisted
     * @return The locale that was previously persisted
     */
    private fun loadLocale(): String {
        // This is reached only after a persisted 200. saveLocale is written in the same 200 branch
        // that stores that code.
        return persistentDataService.getString(PREF_APP_STATUS_LOCALE, null)!!
    }

    /**
     * Restores the update URL that was previously persisted
     * @return The update URL that was previously persisted
     */
    private fun loadUpdateUrl(): String? {
        // Returns an empty string, never null, when no update URL was stored.
        return persistentDataService.getString(UPDATE_URL, "")
    }

    /**
     * Requests an [AppGuardResponse] asynchronously online or offline depending on the availability of a network
     * connection
     * @return the current status (cached for 1 minute in memory)
     */
    suspend fun appStatus(): AppGuardResponse {
        return try {
            logger.debug { "appStatus" }
            withContext(Dispatchers.IO) {
                // Listeners are notified only when the cached supplier actually recomputes, not on
                // every appStatus call.
                val response: AppGuardResponse = statusSupplier.get()
                logger.debug { "appStatus -> $response" }
                response
            }
        } catch (ex: Exception) {
            if (ex is CancellationException) throw ex
            logger.error { "appStatus -> error: ${ex.message}" }
            // On any failure, including network errors from the fetch, the last persisted state is
            // returned instead of throwing.
            resolveStatus(STATUS_CODE_UNKNOWN)
        }
    }

    /**
     * Creates the intent for the store.
     * @return The intent for the store
     */
    fun createStoreIntent(): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        // The Play Store details link for this package. setPackage restricts the intent to the
        // store app.
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=" + application.packageName)
        intent.data = uri
        intent.setPackage("com.android.vending")
        return intent
    }

    /**
     * Requests an [AppGuardResponse] online or offline depending on the availability of a network
     * connection
     * @return the current status
     */
    internal suspend fun onlineAppConfig(): AppGuardResponse {
        // When offline, no request is made. The answer comes only from persisted state, and
        // lastResponse is left unchanged.
        if (!connectivityService.isConnected()) {
            logger.debug { "onlineAppConfig -> offline" }
            val response = resolveStatus(STATUS_CODE_UNKNOWN)
            if (response.responseCode == AppGuardResponseCode.OK) {
                // Settings are applied only for an OK status, so a forbidden or update-required
                // state keeps the previous settings.
                appConfigurationManager.setSettings(response.appConfig)
            }
            notifyListeners(response)
            return response
        } else {
            logger.debug { "onlineAppConfig -> online" }
            val response = appStatusAPI.fetchAppStatus()
            val result = handleResponse(response)
            logger.debug { "onlineAppConfig -> online -> $result" }
            lastResponse = result
            if (result.responseCode == AppGuardResponseCode.OK) {
                appConfigurationManager.setSettings(result.appConfig)
            }
            notifyListeners(result)
            return result
        }
    }

    companion object : KLogging() {
        /**
         * The key prefix used for persisting the [AppConfig]
         */
        private const val APP_STATUS_KEY = "app_status_"

        /**
         * The key used for persisting the update URL
         */
        private const val UPDATE_URL = "update_url"

        /**
         * The key prefix used for persisting the status code
         */
        private const val STATUS_CODE_KEY = "status_"

        /**
         * The key used for persisting the locale
         */
        private const val PREF_APP_STATUS_LOCALE = "PREF_APP_STATUS_LOCALE"

        /**
         * Constant for an unresolved status
         */
        private const val STATUS_CODE_UNKNOWN = -1
    }
}
