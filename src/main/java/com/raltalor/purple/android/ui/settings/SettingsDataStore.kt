/*
 * Adapts the preference framework's typed get and put calls to a SettingsStore, so preference
 * screens bound to this store read and write through it. Each boolean, int and string call is
 * passed on with the same key and default, while float, long and string-set calls keep
 * PreferenceDataStore's base behaviour.
 */
package com.raltalor.purple.android.ui.settings

import androidx.preference.PreferenceDataStore
import com.raltalor.purple.android.config.SettingsStore

/**
 * [PreferenceDataStore] for settings.
 */
class SettingsDataStore(private val settingsManager: SettingsStore) : PreferenceDataStore() {

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return settingsManager.getBooleanSetting(key, defValue)
    }

    override fun getInt(key: String, defValue: Int): Int {
        return settingsManager.getIntSetting(key, defValue)
    }

    override fun getString(key: String, defValue: String?): String? {
        return settingsManager.getStringSetting(key, defValue)
    }

    override fun putBoolean(key: String, value: Boolean) {
        settingsManager.setBooleanSetting(key, value)
    }

    override fun putInt(key: String, value: Int) {
        settingsManager.setIntSetting(key, value)
    }

    override fun putString(key: String, value: String?) {
        settingsManager.setStringSetting(key, value)
    }
}
