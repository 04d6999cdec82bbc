/*
 * Supplies the entitlement login screen with the URL to load, a loading flag and one-shot
 * navigation events. The state LiveData resolves the login URL the first time it becomes active
 * while still in InitialState. It does this off the main thread and publishes Loaded or Error.
 * loadingState turns the entitlement manager's login state changes into a de-duplicated boolean.
 * start() decides by login mode whether a close request navigates back, closes the parent or is
 * ignored. The view model registers as a metadata listener in init and unregisters in onCleared,
 * which also disposes its subscriptions.
 */
package com.raltalor.purple.android.ui.entitlementlogin

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.entitlement.LoginStateChange
import com.raltalor.purple.android.kiosk.KioskDownloadController
import com.raltalor.purple.android.kiosk.KioskStateFilter
import com.raltalor.purple.android.kiosk.ValidUrlPredicate
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.metadata.MetadataSource
import com.raltalor.purple.android.di.util.SingleEventLiveData
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * ViewModel for [EntitlementLoginFragment].
 */
class EntitlementLoginViewModel(
    private val kioskConfigurationManager: AppConfig,
    private val metadataManager: MetadataSource,
    private val purpleKioskManager: KioskDownloadController,
    private val entitlementManager: EntitlementManager,
    private val loginMode: LoginMode
) : ViewModel(), MetadataSource.MetadataListener {

    /**
     * onActive fires whenever an observer becomes active. The InitialState check makes the URL
     * fetch happen once, not again after Loaded or Error when the fragment reattaches.
     */
    private val stateData: MutableLiveData<LoginState> = object : MutableLiveData<LoginState>() {
        override fun onActive() {
            if (value == LoginState.InitialState) {
                loadLoginUrl()
            }
        }
    }
    private val eventData = SingleEventLiveData<LoginEvent>()
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private val loadingStream: Flowable<Boolean>

    val loadingState: Flowable<Boolean>
        get() = loadingStream

    sealed class LoginState {
        object InitialState : LoginState()
        object LoadingState : LoginState()
        data class Loaded(val url: String) : LoginState()
        data class Error(val error: Throwable) : LoginState()
    }

    /**
     * LOGGING_IN and LOGGING_OUT count as loading. The when is exhaustive over the enum, so adding
     * a login state will not compile until it is mapped here.
     */
    private object IsLoadingStateMapper : Function<LoginStateChange, Boolean> {
        override fun apply(stateChange: LoginStateChange): Boolean =
            when (stateChange.loginState) {
                EntitlementManager.LoginState.LOGGING_IN,
                EntitlementManager.LoginState.LOGGING_OUT -> true
                EntitlementManager.LoginState.LOGGED_IN,
                EntitlementManager.LoginState.LOGGED_IN_INVALID_CREDENTIALS,
                EntitlementManager.LoginState.LOGGED_OUT -> false
            }
    }

    sealed class LoginEvent {
        object NavigateBackEvent : LoginEvent()
        object CloseEvent : LoginEvent()
    }

    init {
        // Set before any observer exists, so the first onActive sees InitialState and starts
        // loading.
        stateData.value = LoginState.InitialState
        metadataManager.addListener(this)
        // distinctUntilChanged collapses repeats: LOGGED_IN followed by LOGGED_OUT both map to
        // false and emit only one false. LATEST keeps just the newest value when the consumer
        // lags.
        loadingStream =
            entitlementManager.loginStateChanges
                .map(IsLoadingStateMapper)
                .distinctUntilChanged()
                .toFlowable(BackpressureStrategy.LATEST)
                .observeOn(Schedulers.io())
    }

    val events: LiveData<LoginEvent> = eventData

    val state: LiveData<LoginState> = stateData

    override fun getMetadata(): Map<String, String>? {
        // The metadata reports "relogin" for RELOGIN and "login" for every other mode.
        return mapOf("entitlement_login_mode" to if (loginMode == LoginMode.RELOGIN) "relogin" else "login")
    }

    /**
     * take(1) keeps only the first item: the configured URL when it passes both the URL and
     * kiosk-state filters, otherwise the same URL unfiltered, with about:blank concatenated last.
     */
    private fun getLoginUrl(): Observable<String> {
        val androidPluginUrl = Observable.just(kioskConfigurationManager.entitlementCustomUiLoginUrl)

        return androidPluginUrl
            .filter(ValidUrlPredicate)
            .filter(KioskStateFilter(kioskConfigurationManager))
            .concatWith(androidPluginUrl)
            .concatWith(Observable.just("about:blank"))
            .take(1)
    }

    private fun loadLoginUrl() {
        // Resolved on the io scheduler and delivered on the main thread, where assigning
        // LiveData.value is allowed.
        val disposable =
            getLoginUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { url ->
                        logger.trace { "Loading entitlement login url $url" }
                        stateData.value = LoginState.Loaded(url)
                    },
                    { throwable ->
                        logger.warn { "Could not load entitlement html: $throwable" }
                        stateData.value = LoginState.Error(throwable)
                    }
                )
        // Tracked so onCleared disposes a fetch still running when the view model is cleared.
        disposables.add(disposable)
    }

    override fun onCleared() {
        disposables.clear()
        metadataManager.removeListener(this)
        super.onCleared()
    }

    fun start() {
        val isForceLogin = kioskConfigurationManager.isSearchEnabled
        when (loginMode) {
            // Manual login can always be left, going back to the previous screen.
            LoginMode.MANUAL_LOGIN -> eventData.value = LoginEvent.NavigateBackEvent
            LoginMode.APP_START_LOGIN -> {
                // At app start, closing is allowed while a login is pending or when isForceLogin
                // is false; otherwise the request is only logged and the user stays.
                if (entitlementManager.isPending || !isForceLogin) {
                    eventData.value = LoginEvent.CloseEvent
                } else {
                    logger.warn { "Ignoring close request because force login is enabled" }
                }
            }
            LoginMode.RELOGIN -> {
                when {
                    entitlementManager.isPending -> {
                        eventData.value = LoginEvent.NavigateBackEvent
                    }
                    // For a relogin that is not pending and not forced, the kiosk is stopped first
                    // and the login result fetched after it. The screen navigates back whether
                    // that chain succeeds or fails.
                    !isForceLogin -> purpleKioskManager
                        .stop()
                        .andThen(entitlementManager.fetchLoginResult())
                        .subscribeOn(Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe({
                            eventData.value = LoginEvent.NavigateBackEvent
                        }, {
                            logger.warn { "Could not delete content: $it" }
                            eventData.value = LoginEvent.NavigateBackEvent
                        })
                    else -> logger.warn { "Ignoring close request because force login is enabled" }
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    companion object : mu.KLogging()
}
