/*
 * Consent platform with no screens of its own that treats one stored tracking switch as consent
 * for every vendor. The constructor stores true when the switch has never been set, then registers
 * for setting changes. Each change to that key sends a ConsentHolder signal to collectors of
 * consentChanges. Both screens finish at once, and granting consent is not supported.
 */
package com.raltalor.purple.android.cmp

import android.app.Application
import androidx.annotation.Keep
import com.raltalor.purple.android.config.SettingsStore
import com.raltalor.purple.android.consent.ConsentHolder
import com.raltalor.purple.android.consent.ConsentInfo
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.consent.ConsentScreenEvent
import com.raltalor.purple.android.consent.ConsentScreenEvent.ConsentScreenClosed
import com.raltalor.purple.android.consent.ConsentScreenEvent.PrivacySettingsClosed
import com.raltalor.purple.android.consent.ConsentStatus
import com.raltalor.purple.android.consent.ConsentStatus.GRANTED
import com.raltalor.purple.android.consent.ConsentStatus.NOT_GRANTED
import com.raltalor.purple.android.core.R
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOf

@Keep
class DefaultConsentManagementPlatform(
    application: Application,
    private val settingsManager: SettingsStore
) : ConsentManagementPlatform(application), SettingsStore.SettingChangeListener {

    private val trackingEnabledKey: String by lazy { application.getString(R.string.tracking_enabled_key) }
    /**
     * Broadcast channel with a one-slot buffer; values sent while no one collects are not kept for
     * later subscribers.
     */
    private val consentChangedFlow = BroadcastChannel<ConsentHolder>(1)

    init {
        // The default is written before the listener is registered, so this instance sends no
        // change signal for its own first write.
        if (settingsManager.getOptionalBoolean(trackingEnabledKey) == null) {
            settingsManager.setBooleanSetting(trackingEnabledKey, true)
        }
        settingsManager.addSettingChangeListener(this)
    }

    override fun getConsentInfo(vendorId: String): ConsentInfo =
        ConsentInfo(vendorId, isTrackingEnabled, emptyMap())

    override fun getConsentStatus(vendorId: String): ConsentStatus =
        if (isTrackingEnabled) GRANTED else NOT_GRANTED

    override suspend fun grantConsent(vendorId: String, purposeIds: List<String>) {
        throw UnsupportedOperationException("This implementation cannot grant consents.")
    }

    /**
     * Emits both close events at once, which the privacy dialog's collector treats as the end of
     * the screen.
     */
    override fun showConsentScreen(): Flow<ConsentScreenEvent> =
        flowOf(PrivacySettingsClosed, ConsentScreenClosed)

    override fun showPrivacySettings(): Flow<ConsentScreenEvent> =
        flowOf(PrivacySettingsClosed, ConsentScreenClosed)

    override fun consentChanges(): Flow<ConsentHolder> = consentChangedFlow.asFlow()

    override fun onSettingChanged(key: String) {
        when (key) {
            // sendBlocking blocks the thread that changed the setting while a subscriber's
            // one-slot buffer is full.
            trackingEnabledKey ->
                consentChangedFlow.sendBlocking(ConsentHolder)
            else -> {
                // Ignore changes which are not related to tracking
            }
        }
    }

    private val isTrackingEnabled: Boolean
        get() = settingsManager.getBooleanSetting(trackingEnabledKey, true)
}
