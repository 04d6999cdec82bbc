/*
 * A tracking on/off switch whose value is saved through the injected SettingsDataStore. init
 * injects the dependencies from the hosting PurpleBaseActivity before it uses them, then sets the
 * initial checked state.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.SwitchPreferenceCompat
import com.google.common.base.Preconditions
import com.raltalor.purple.android.ui.getActivity
import com.raltalor.purple.android.resourceids.R
import com.raltalor.purple.android.tracking.TrackingService
import com.raltalor.purple.android.ui2.PurpleBaseActivity
import javax.inject.Inject

class TrackingPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.switchPreferenceCompatStyle,
    defStyleRes: Int = 0
) : SwitchPreferenceCompat(context, attrs, defStyleAttr, defStyleRes) {

    @Inject
    lateinit var settingsManagerDataStore: SettingsDataStore

    @Inject
    lateinit var trackingManager: TrackingService

    init {
        inject(context)
        preferenceDataStore = settingsManagerDataStore
        val trackingEnabledByDefault =
            context.resources.getBoolean(R.bool.boolIdTrackingEnabledByDefault)
        // Either source turns the switch on; if the resource default is true, the switch starts
        // checked even when the tracking service reports tracking as disabled.
        isChecked = trackingManager.isTrackingEnabled() || trackingEnabledByDefault
    }

    private fun inject(context: Context) {
        val activity = context.getActivity()
        // Throws IllegalArgumentException if the context does not resolve to a PurpleBaseActivity.
        Preconditions.checkArgument(
            activity is PurpleBaseActivity,
            "Cannot use outside of PurpleBaseActivity"
        )
        (activity as PurpleBaseActivity).config.injectTrackingPreference(this)
    }
}
