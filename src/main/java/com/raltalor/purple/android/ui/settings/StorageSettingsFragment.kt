/*
 * Shows the settings preference screen and keeps it in step with the storages and the
 * configuration. On attach, the activity's component injects the public fields, which
 * onCreatePreferences needs in order to decide whether the consent preferences go before the main
 * XML. From onStart to onStop, a subscription reloads the storage list on each content manager
 * event and updates, on the main thread, which categories are visible and enabled. Issue count
 * preferences open their own dialog fragment, and every other preference dialog goes to the base
 * class.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.ConfigSource
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory
import com.raltalor.purple.android.cmp.PrivacyManagerDialogFragment
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.content.ContentManager
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.kiosk.KioskBase
import com.raltalor.purple.android.resourceids.R
import com.raltalor.purple.android.tracking.TrackingService
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

internal class StorageSettingsFragment : PreferenceFragmentCompat() {

    /**
     * Set by injectComponent during onAttach; reading any of these lateinit fields before that
     * throws.
     */
    lateinit var contentManager: ContentManager

    lateinit var trackingManager: TrackingService

    lateinit var consentManagementPlatformFactory: ConsentManagementPlatformFactory

    lateinit var appConfigurationManager: AppConfig2

    lateinit var kioskContext: KioskBase

    private lateinit var purpleActivityComponent: ActivityComponent

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Throws ClassCastException if the hosting context does not implement ConfigSource.
     */
    private fun injectComponent(context: Context) {
        purpleActivityComponent = (context as ConfigSource).config
        purpleActivityComponent.injectSettingsPane(this)
    }

    private fun updatePreferenceVisibility(storages: List<Storage>) {
        val preferenceScreen = preferenceScreen ?: return
        val testingEnabled = appConfigurationManager.isTestingEnabled

        // enable or disable the testing preference
        val showTestingCategory = testingEnabled
        val testingCategory = preferenceScreen.findPreference<Preference>(getString(R.string.preference_key_testing))
        testingCategory?.let {
            it.isVisible = showTestingCategory
            it.isEnabled = showTestingCategory
        }

        // enable or disable the storage selection
        val showMultipleStorages = storages.size > 1 && testingEnabled
        val storageCategory = preferenceScreen.findPreference<Preference>(getString(R.string.preference_key_storage))
        storageCategory?.let {
            it.isVisible = showMultipleStorages
            it.isEnabled = showMultipleStorages
        }

        // show or hide the privacy section
        val showPrivacySection = trackingManager.isTrackingEnabled
        val privacyCategory = preferenceScreen.findPreference<Preference>(getString(R.string.preference_key_privacy))
        privacyCategory?.isVisible = showPrivacySection

        // Null when onCreatePreferences did not add the consent XML, and then nothing changes.
        val consentPlatformPreference = preferenceScreen.findPreference<Preference>(getString(R.string.preference_key_consent_platform))
        consentPlatformPreference?.isVisible = showPrivacySection
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        val dialogTag: String = "android.support.v14.preference.PreferenceFragment.DIALOG"
        if (preference is IssueCleanupIssueCountPreference) {
            // The tag lookup keeps a second tap from stacking another dialog while one is already
            // showing.
            if (parentFragmentManager.findFragmentByTag(dialogTag) == null) {
                val dialog: IssueCleanupIssueCountDialogFragment = IssueCleanupIssueCountDialogFragment
                    .newInstance(preference.key)
                dialog.setTargetFragment(this, 0)
                dialog.show(parentFragmentManager, dialogTag)
            }
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.actionBar?.let {
            it.title = preferenceScreen.title
        }
    }

    override fun onStart() {
        super.onStart()
        // reload the storages whenever the content manager reports an event
        contentManager
            .getAvailableStorages()
            .repeatWhen {
                contentManager.observeEvents().toFlowable(BackpressureStrategy.LATEST)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { updatePreferenceVisibility(it) }
            .also {
                disposables.add(it)
            }
    }

    override fun onStop() {
        // clear disposes the subscription but, unlike dispose, leaves the container usable for the
        // next onStart.
        disposables.clear()
        super.onStop()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The consent preferences are added before the main preferences, so they appear first, and
        // only when tracking is on and a custom consent platform, with its privacy manager, is loaded.
        if (trackingManager.isTrackingEnabled) {
            if (consentManagementPlatformFactory.customPlatformLoaded) {
                addPreferencesFromResource(R.xml.preferences_consent)
                // The !! requires preferences_consent to define the consent platform key;
                // returning true marks the click as handled.
                findPreference<Preference>(getString(R.string.preference_key_consent_platform))!!.setOnPreferenceClickListener {
                    PrivacyManagerDialogFragment().show(parentFragmentManager, null)
                    true
                }
            }
        }
        addPreferencesFromResource(R.xml.preferences)
        // For a nested screen, the root becomes the preference with that key; the cast throws if
        // the key names a preference that is not a PreferenceScreen, and an unknown key keeps the
        // full screen.
        if (rootKey != null) {
            val preference = preferenceScreen.findPreference<Preference>(rootKey)
            if (preference != null) {
                setPreferenceScreen(preference as PreferenceScreen)
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the fields are set before onCreate calls
        // onCreatePreferences.
        injectComponent(context)
        super.onAttach(context)
    }

    companion object : mu.KLogging()
}
