package com.raltalor.purple.android.ui.entitlementlogin

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.t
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
import io.reactivex.d0.h_2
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

    private val stateData: t<LoginState> = object : t<LoginState>() {
        override fun i() {
            if (e() == LoginState.InitialState) {
                loadLoginUrl()
            }
        }
    }
    private val eventData = SingleEventLiveData<LoginEvent>()
    private val disposables = io.reactivex.b0.b()
    private val loadingStream: Flowable<Boolean>

    val loadingState: Flowable<Boolean>
        get() = loadingStream

    sealed class LoginState {
        object InitialState : LoginState()
        object LoadingState : LoginState()
        data class Loaded(val url: String) : LoginState()
        data class Error(val error: Throwable) : LoginState()
    }

    private object IsLoadingStateMapper : h_2<LoginStateChange, Boolean> {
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
        stateData.m(LoginState.InitialState)
        metadataManager.addListener(this)
        loadingStream =
            entitlementManager.loginStateChanges
                .a0(IsLoadingStateMapper)
                .A()
                .toFlowable(BackpressureStrategy.LATEST)
                .observeOn(Schedulers.io())
    }

    val events: LiveData<LoginEvent> = eventData

    val state: LiveData<LoginState> = stateData

    override fun getMetadata(): Map<String, String>? {
        return mapOf("entitlement_login_mode" to if (loginMode == LoginMode.RELOGIN) "relogin" else "login")
    }

    private fun getLoginUrl(): Observable<String> {
        val androidPluginUrl = Observable.just(kioskConfigurationManager.entitlementCustomUiLoginUrl)

        return androidPluginUrl
            .K(ValidUrlPredicate)
            .K(KioskStateFilter(kioskConfigurationManager))
            .concatWith(androidPluginUrl)
            .concatWith(Observable.just("about:blank"))
            .take(1)
    }

    private fun loadLoginUrl() {
        val disposable =
            getLoginUrl()
                .w0(Schedulers.io())
                .e0(io.reactivex.a0.b.a.b())
                .subscribe(
                    { url ->
                        Companion.a().e { "Loading entitlement login url $url" }
                        stateData.m(LoginState.Loaded(url))
                    },
                    { throwable ->
                        Companion.a().a { "Could not load entitlement html: $throwable" }
                        stateData.m(LoginState.Error(throwable))
                    }
                )
        io.reactivex.h0.a.a(disposables, disposable)
    }

    override fun onCleared() {
        disposables.d()
        metadataManager.removeListener(this)
        super.onCleared()
    }

    fun start() {
        val isForceLogin = kioskConfigurationManager.isSearchEnabled
        when (loginMode) {
            LoginMode.MANUAL_LOGIN -> eventData.m(LoginEvent.NavigateBackEvent)
            LoginMode.APP_START_LOGIN -> {
                if (entitlementManager.isPending() || !isForceLogin) {
                    eventData.m(LoginEvent.CloseEvent)
                } else {
                    Companion.a().a { "Ignoring close request because force login is enabled" }
                }
            }
            LoginMode.RELOGIN -> {
                when {
                    entitlementManager.isPending() -> {
                        eventData.m(LoginEvent.NavigateBackEvent)
                    }
                    !isForceLogin -> purpleKioskManager
                        .deleteContent()
                        .f(entitlementManager.fetchLoginResult())
                        .L(Schedulers.io())
                        .D(io.reactivex.a0.b.a.b())
                        .J({
                            eventData.m(LoginEvent.NavigateBackEvent)
                        }, {
                            Companion.a().a { "Could not delete content: $it" }
                            eventData.m(LoginEvent.NavigateBackEvent)
                        })
                    else -> Companion.a().a { "Ignoring close request because force login is enabled" }
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    companion object : l.c()
}
