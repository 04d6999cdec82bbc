/*
 * Wraps an Android SharedPreferences instance behind PreferenceStore, reading and writing typed
 * values by string key or by a string resource id that Resources turns into the key. Every public
 * method holds the lock on this instance; the lock is reentrant, so the resource-id variants can
 * call the string-key ones while holding it. Each write opens its own editor and calls apply, so
 * the value is visible in memory at once and is saved to disk in the background.
 */
package com.raltalor.purple.android.preferences

import android.content.SharedPreferences
import android.content.res.Resources
import androidx.annotation.StringRes

class SharedPreferenceStore constructor(
    private val resources: Resources,
    private val preferences: SharedPreferences
) : PreferenceStore {

    override fun remove(key: String) {
        synchronized(this) {
            preferences.edit().remove(key).apply()
        }
    }

    /**
     * The resource id is resolved to its string first, and an id with no string resource makes
     * Resources throw before anything is removed.
     */
    override fun remove(key: Int) {
        synchronized(this) {
            preferences.edit().remove(getResourceString(key)).apply()
        }
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        synchronized(this) {
            return preferences.getBoolean(key, defaultValue)
        }
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        synchronized(this) {
            return preferences.getInt(key, defaultValue)
        }
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        synchronized(this) {
            return preferences.getLong(key, defaultValue)
        }
    }

    override fun getString(key: String, defaultValue: String?): String? {
        synchronized(this) {
            return preferences.getString(key, defaultValue)
        }
    }

    /**
     * A null value removes the key, as SharedPreferences.Editor defines for putString.
     */
    override fun putString(key: String, value: String?) {
        synchronized(this) {
            preferences.edit().putString(key, value).apply()
        }
    }

    override fun putBoolean(key: String, value: Boolean) {
        synchronized(this) {
            preferences.edit().putBoolean(key, value).apply()
        }
    }

    override fun putInt(key: String, value: Int) {
        synchronized(this) {
            preferences.edit().putInt(key, value).apply()
        }
    }

    override fun putLong(key: String, value: Long) {
        synchronized(this) {
            preferences.edit().putLong(key, value).apply()
        }
    }

    /**
     * Copies the key set into a new list, so later writes do not change what the caller holds.
     */
    override fun getKeys(): List<String> {
        synchronized(this) {
            return preferences.all.keys.toList()
        }
    }

    override fun getBooleanByIndex(@StringRes key: Int, defaultValue: Boolean): Boolean {
        synchronized(this) {
            return getBoolean(getResourceString(key), defaultValue)
        }
    }

    override fun getStringByIndex(@StringRes key: Int, defaultValue: String?): String? {
        synchronized(this) {
            return getString(getResourceString(key), defaultValue)
        }
    }

    override fun putStringByIndex(@StringRes key: Int, value: String?) {
        synchronized(this) {
            putString(getResourceString(key), value)
        }
    }

    /**
     * Has no override, so it is not part of PreferenceStore and only callers holding this concrete
     * type can use it.
     */
    fun getIntByResId(@StringRes key: Int, defaultValue: Int): Int {
        synchronized(this) {
            return getInt(getResourceString(key), defaultValue)
        }
    }

    private fun getResourceString(@StringRes key: Int): String {
        return resources.getString(key)
    }

}
