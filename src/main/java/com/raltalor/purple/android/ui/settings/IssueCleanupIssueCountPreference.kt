/*
 * Text preference that stores its value as an int through the injected SettingsDataStore. init
 * injects the fields from the hosting PurpleBaseActivity and then sets the data store and
 * visibility, so the preference must be created inside such an activity. Text that is not a whole
 * number is saved as the kiosk's maxIssueCount, and reads fall back to that count when nothing is
 * stored.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.EditTextPreference
import com.google.common.base.Preconditions
import com.raltalor.purple.android.kiosk.KioskBase
import com.raltalor.purple.android.ui.getActivity
import com.raltalor.purple.android.ui2.PurpleBaseActivity

/**
 * The number of issues the automatic issue cleanup keeps, edited as a number in
 * [IssueCleanupIssueCountDialogFragment] and stored as an int, where the cleanup reads it. Shown
 * only where the kiosk allows the cleanup.
 */
class IssueCleanupIssueCountPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.editTextPreferenceStyle,
    defStyleRes: Int = 0
) : EditTextPreference(context, attrs, defStyleAttr, defStyleRes) {

    lateinit var kioskBase: KioskBase

    lateinit var settingsDataStore: SettingsDataStore

    init {
        val activity = context.getActivity()
        // Any other context fails here with IllegalArgumentException, before injection is
        // attempted.
        Preconditions.checkArgument(activity is PurpleBaseActivity, "Cannot use outside of PurpleBaseActivity")
        (activity as PurpleBaseActivity).config.injectIssueCleanupIssueCountPreference(this)
        // Must follow injection, since settingsDataStore is lateinit and unset before it.
        preferenceDataStore = settingsDataStore
        isVisible = kioskBase.kioskRouter.isCleanupAllowed()
    }

    /**
     * For example, "12" saves 12, while "", "abc" or null save maxIssueCount.
     */
    override fun persistString(value: String?): Boolean = persistInt(value?.toIntOrNull() ?: kioskBase.kioskRouter.maxIssueCount)

    override fun getPersistedString(defaultReturnValue: String?): String =
        getPersistedInt(kioskBase.kioskRouter.maxIssueCount).toString()

    /**
     * The summary is the current text, which is the persisted number written as a string.
     */
    override fun getSummary(): CharSequence? = text
}
