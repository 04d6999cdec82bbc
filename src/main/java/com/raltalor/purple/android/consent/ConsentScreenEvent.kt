/*
 * A closed set of events a consent or privacy-settings flow emits: one of two closings, an error,
 * or a view to show.
 */
package com.raltalor.purple.android.consent

import android.view.View

sealed class ConsentScreenEvent {
    object ConsentScreenClosed : ConsentScreenEvent()

    object PrivacySettingsClosed : ConsentScreenEvent()

    data class ShowError(val exception: Exception) : ConsentScreenEvent()

    data class ShowView(val view: View) : ConsentScreenEvent()
}
