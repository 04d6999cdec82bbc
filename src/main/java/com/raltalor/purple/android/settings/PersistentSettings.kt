/*
 * Stores settings in a shared-preference store and notifies registered listeners after each write.
 * Each setter writes the value and then calls notifyListeners with the key it used. Booleans are
 * kept as strings and parsed on read. Most by-id methods turn a resource id into a key string
 * through Application.getString, but getStringSettingById and getIntSettingById pass the id
 * straight to the store.
 */
package com.raltalor.purple.android.settings

import android.app.Application
import com.raltalor.purple.android.config.SettingsStore
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import mu.KLogging

/**
 * Settings implementation that is backed by persistent storage.
 */
open class PersistentSettings(
    private val application: Application,
    private val persistentDataService: SharedPreferenceStore
) : SettingsStore {

    /**
     * Being a set, adding the same listener twice registers it only once.
     */
    private val updateListeners: MutableSet<SettingsStore.SettingChangeListener> = HashSet()

    open fun readString(key: String, defValue: String?): String? {
        return persistentDataService.getString(key, defValue)
    }

    private fun notifyListeners(key: String) {
        // Iterating over a copy lets a listener add listeners during its callback without a
        // ConcurrentModificationException.
        for (updateListener in HashSet(updateListeners)) {
            updateListener.onSettingChanged(key)
        }
    }

    override fun setIntSetting(key: String, value: Int) {
        persistentDataService.putInt(key, value)
        notifyListeners(key)
    }

    override fun getIntSetting(key: String, defValue: Int): Int {
        return persistentDataService.getInt(key, defValue)
    }

    override fun setStringSetting(key: String, value: String?) {
        persistentDataService.putString(key, value)
        notifyListeners(key)
    }

    override fun getStringSetting(key: String, defValue: String?): String? {
        return readString(key, defValue)
    }

    override fun setBooleanSetting(key: String, value: Boolean) {
        // Booleans are stored as the strings "true" or "false", so they share the store's string
        // slots.
        persistentDataService.putString(key, value.toString())
        notifyListeners(key)
    }

    override fun getOptionalBoolean(key: String): Boolean? {
        val optionalBoolean = readString(key, null)
        return if (optionalBoolean == null) {
            null
        } else {
            // toBoolean returns true only for "true" in any letter case; any other stored string
            // yields false.
            optionalBoolean.toBoolean()
        }
    }

    override fun getBooleanSetting(key: String, defaultValue: Boolean): Boolean {
        val booleanString = readString(key, null)
        return if (booleanString == null) {
            defaultValue
        } else {
            booleanString.toBoolean()
        }
    }

    override fun addSettingChangeListener(updateListener: SettingsStore.SettingChangeListener) {
        updateListeners.add(updateListener)
    }

    override fun getStringSettingById(keyRes: Int, defValue: String?): String? {
        return persistentDataService.getStringByIndex(keyRes, defValue)
    }

    override fun setStringSettingById(keyRes: Int, value: String?) {
        val key = application.getString(keyRes)
        persistentDataService.putString(key, value)
        notifyListeners(key)
    }

    override fun getIntSettingById(keyRes: Int, defValue: Int): Int {
        return persistentDataService.getIntByResId(keyRes, defValue)
    }

    override fun setIntSettingById(keyRes: Int, value: Int) {
        val key = application.getString(keyRes)
        // Routing through setIntSetting means listeners receive the resolved key string, not the
        // resource id.
        setIntSetting(key, value)
    }

    override fun getBooleanSettingById(keyRes: Int, defaultValue: Boolean): Boolean {
        val key = application.getString(keyRes)
        return getBooleanSetting(key, defaultValue)
    }

    override fun setBooleanSettingById(keyRes: Int, value: Boolean) {
        val key = application.getString(keyRes)
        setBooleanSetting(key, value)
    }

    companion object : KLogging()
}
