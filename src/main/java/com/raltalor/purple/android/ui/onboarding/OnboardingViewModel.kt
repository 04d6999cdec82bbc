/*
 * Supplies the URL the onboarding screen loads and stores which onboarding version the user
 * dismissed. onboardingUrl wraps a single value into LiveData, emits it on an io thread and logs
 * any failure through LoadErrorConsumer. recordOnboardingVersion writes to the preference store
 * only when the page asks not to be shown again.
 */
package com.raltalor.purple.android.ui.onboarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.ViewModel
import com.raltalor.purple.android.preferences.PreferenceStore
import com.raltalor.purple.android.config.AppInfo
import com.raltalor.purple.android.config.StringResolver
import com.raltalor.purple.android.resourceids.StringIds
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class OnboardingViewModel(
    private val persistentDataService: PreferenceStore,
    private val configurationManager: AppInfo,
    private val dynamicConfigManager: StringResolver
) : ViewModel() {
    val onboardingUrl: LiveData<String> by lazy {
        LiveDataReactiveStreams.fromPublisher(
            Observable.just(configurationManager.feedbackUrl)
                .subscribeOn(Schedulers.io())
                .doOnError(LoadErrorConsumer)
                .toFlowable(BackpressureStrategy.LATEST)
        )
    }

    fun recordOnboardingVersion(showAgain: Boolean) {
        if (!showAgain) {
            // If the key resolves to null, the UNKNOWN_ONBOARDING_VERSION marker is stored
            // instead.
            val value = dynamicConfigManager.resolve("onboarding_version") ?: UNKNOWN_ONBOARDING_VERSION
            persistentDataService.putStringByIndex(StringIds.onboardingVersionKey, value)
        }
    }

    private object LoadErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            logger.error(e) { "Error loading onboarding url: ${e.message}" }
        }
    }

    companion object : mu.KLogging()
}

private const val UNKNOWN_ONBOARDING_VERSION = "__unknown__"
