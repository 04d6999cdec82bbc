/*
 * Switch whose state is stored through the injected SettingsDataStore. Like the count preference,
 * it injects itself from the hosting PurpleBaseActivity in init and hides itself where the kiosk
 * router disallows cleanup. A click that leaves the switch on calls activateCleanup; a click that
 * turns it off only stores the new state.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.SwitchPreferenceCompat
import com.google.common.base.Preconditions
import com.raltalor.purple.android.kiosk.KioskBase
import com.raltalor.purple.android.ui.getActivity
import com.raltalor.purple.android.ui2.PurpleBaseActivity

/**
 * Switch for the automatic issue cleanup, shown only where the kiosk allows the cleanup. Turning it
 * on activates the cleanup (keeping as many issues as the kiosk shows), turning it off stops it.
 */
class IssueCleanupPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.switchPreferenceCompatStyle,
    defStyleRes: Int = 0
) : SwitchPreferenceCompat(context, attrs, defStyleAttr, defStyleRes) {

    lateinit var kioskBase: KioskBase

    lateinit var settingsDataStore: SettingsDataStore

    init {
        val activity = context.getActivity()
        Preconditions.checkArgument(activity is PurpleBaseActivity, "Cannot use outside of PurpleBaseActivity")
        (activity as PurpleBaseActivity).config.injectIssueCleanupPreference(this)
        preferenceDataStore = settingsDataStore
        isVisible = kioskBase.kioskRouter.isCleanupAllowed()
    }

    override fun onClick() {
        // super.onClick flips isChecked unless a change listener rejects it, so the check below
        // sees the state after the click.
        super.onClick()
        if (isChecked) {
            kioskBase.kioskRouter.activateCleanup()
        }
    }
}
