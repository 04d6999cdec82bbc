/*
 * Hosts the storage settings screen: the activity places a StorageSettingsFragment in
 * content_frame. Each nested preference screen opened from that fragment gets a new
 * StorageSettingsFragment, rooted at that screen's key and pushed on the back stack. onCreate may
 * return before setting the layout, and then onContentChanged, which adds the first fragment and
 * styles the toolbar, is not reached.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.resources.R
import com.raltalor.purple.android.ui2.PurpleBaseActivity
import com.raltalor.purple.android.colors.ColorUtils
import mu.KLogging

class SettingsActivity : PurpleBaseActivity(), PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    override fun setComponent(component: ActivityComponent) {
        component.injectSettingsActivity(this)
    }

    override fun onPreferenceStartScreen(
        preferenceFragmentCompat: PreferenceFragmentCompat,
        preferenceScreen: PreferenceScreen
    ): Boolean {
        val transaction = supportFragmentManager.beginTransaction()
        // Instantiate the new Fragment
        val fragment = StorageSettingsFragment().apply {
            arguments = Bundle().apply {
                // This is the argument key PreferenceFragmentCompat reads to show only the
                // preference subtree that has this key.
                putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", preferenceScreen.key)
            }
        }
        transaction.apply {
            replace(R.id.content_frame, fragment, preferenceScreen.key)
            addToBackStack(preferenceScreen.key)
            commit()
        }
        // Returning true tells the preference library that the screen change was handled here.
        return true
    }

    override fun onContentChanged() {
        super.onContentChanged()
        setToolbarTitle(R.string.prefs_storage_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Adds the initial fragment only when none is present, so a fragment restored by the
        // fragment manager is not replaced.
        if (supportFragmentManager.findFragmentById(R.id.content_frame) == null) {
            supportFragmentManager.beginTransaction().run {
                replace(R.id.content_frame, StorageSettingsFragment())
                commit()
            }
        }
        toolbar?.setBackgroundColor(
            ColorUtils.withAlpha(
                ContextCompat.getColor(this, R.color.background_dark_lighter),
                1f
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (resolveOrientationLock()) {
            // When the orientation lock check returns true, no layout is set for this activity.
            true -> return
            false -> {}
        }
        setContentView(R.layout.activity_settings)
    }

    companion object : KLogging() {

        @JvmStatic
        fun createIntent(context: Context) = Intent(context, SettingsActivity::class.java)

    }
}
