package com.raltalor.purple.android.consent

import android.app.Application
import androidx.annotation.Keep
import kotlinx.coroutines.flow.Flow

/**
 * Base class for consent management platforms (CMP).
 *
 * This class provides means to integrate consent management platforms.
 */
@Keep
abstract class ConsentManagementPlatform(protected val application: Application) {

    /**
     * Shows the consent screen and emits its events.
     */
    abstract fun showConsentScreen(): Flow<ConsentScreenEvent>
    /**
     * Shows the privacy settings and emits their events.
     */
    abstract fun showPrivacySettings(): Flow<ConsentScreenEvent>

    /**
     * Grants consent of the given [vendorId].
     */
    suspend fun grantConsent(vendorId: String) {
        // An empty purpose list means only the vendor itself is granted. No purpose grants are
        // passed along.
        grantConsent(vendorId, emptyList())
    }

    /**
     * Grants consent of the given [vendorId] and [purposeIds].
     */
    abstract suspend fun grantConsent(vendorId: String, purposeIds: List<String>)

    /**
     * Returns a flow which emits whenever consent changes.
     */
    abstract fun consentChanges(): Flow<ConsentHolder>

    /**
     * Returns the current [ConsentInfo] for the given [vendorId].
     */
    abstract fun getConsentInfo(vendorId: String): ConsentInfo?

    /**
     * Returns the current [ConsentStatus] for the given [vendorId].
     */
    abstract fun getConsentStatus(vendorId: String): ConsentStatus
}
