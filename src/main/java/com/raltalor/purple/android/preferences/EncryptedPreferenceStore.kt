/*
 * Keeps preference values encrypted through a SecurePreferences instance that openPreferences
 * creates and that all reads, writes and removals go through. Numbers are saved as decimal strings
 * and parsed on read, and empty values fall back to the caller's default. The resource-ID variants
 * turn the ID into a string key and delegate. The salt is kept in a separate PreferenceStore.
 */
package com.raltalor.purple.android.preferences

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.text.TextUtils
import com.google.common.io.BaseEncoding
import com.mndfcktory.android.encryptedUserprefs.SecurePreferences
import java.security.SecureRandom

/**
 * Preference store that keeps its values encrypted, backed by [SecurePreferences].
 *
 * @property context Application or activity context
 */
open class EncryptedPreferenceStore(
    private val context: Context,
    private val persistentDataService: PreferenceStore
) : ExtendedPreferenceStore {

    /**
     * Assigned only in openPreferences, which delete also calls. Any get, put or remove before
     * that throws UninitializedPropertyAccessException, while getKeys catches it and returns an
     * empty list.
     */
    private lateinit var securePreferences: SecurePreferences
    private val resources: Resources = context.resources

    /**
     * Draws 32 random bytes and Base64-encodes them into a 44-character string, then saves it
     * under "salt" for readSalt to find later.
     */
    private fun generateSalt(): String {
        val saltLength = 32
        val random = SecureRandom()
        val bytes = ByteArray(saltLength)
        random.nextBytes(bytes)
        val salt = BaseEncoding.base64().encode(bytes)
        persistentDataService.putString("salt", salt)
        return salt
    }

    /**
     * Returns the String value associated with the resource ID
     */
    private fun getStringResource(key: Int): String {
        // Throws Resources.NotFoundException for an ID with no string resource, so the by-index
        // methods fail the same way.
        return resources.getString(key)
    }

    /**
     * Reads salt from persistent storage or creates it if it doesn't exist
     *
     * @return String salt value
     */
    private fun getOrCreateSalt(): String {
        // A stored salt wins; a new one is generated and persisted only when readSalt yields null.
        return readSalt() ?: generateSalt()
    }

    /**
     * Reads salt from persistent store
     *
     * @return String salt value from saved preference store
     */
    private fun readSalt(): String? {
        return persistentDataService.getString("salt", "")
    }

    // region Implementation of PreferenceStore
    override fun getBoolean(key: String, defaultValue: Boolean) = securePreferences.g(key, defaultValue)
    override fun getInt(key: String, defaultValue: Int): Int {
        val preferenceValue = securePreferences.j(key)
        // TextUtils.isEmpty counts both null and empty as missing. A non-numeric value makes toInt
        // throw NumberFormatException: "42" gives 42, but "abc" throws.
        return if (TextUtils.isEmpty(preferenceValue)) {
            defaultValue
        } else {
            preferenceValue.toInt()
        }
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        val preferenceValue = securePreferences.j(key)
        // putInt and putLong both write decimal strings, so putInt(k, 7) reads back here as 7L.
        return if (TextUtils.isEmpty(preferenceValue)) {
            defaultValue
        } else {
            preferenceValue.toLong()
        }
    }

    override fun getString(key: String, defaultValue: String?): String? {
        val preferenceValue = securePreferences.j(key)
        // A stored empty string cannot be told apart from a missing one and also yields
        // defaultValue.
        return if (TextUtils.isEmpty(preferenceValue)) {
            defaultValue
        } else {
            preferenceValue
        }
    }

    override fun delete(key: String) {
        // Replaces securePreferences with a new instance on the "default" store, passing key and
        // the salt from getOrCreateSalt.
        openPreferences(DEFAULT_PREFERENCES, key, getOrCreateSalt())
    }

    override fun putString(key: String, value: String?) {
        securePreferences.n(key, value)
    }

    override fun putBoolean(key: String, value: Boolean) {
        securePreferences.m(key, value)
    }

    override fun putInt(key: String, value: Int) {
        securePreferences.n(key, value.toString())
    }

    override fun putLong(key: String, value: Long) {
        securePreferences.n(key, value.toString())
    }

    /**
     * Returns all the keys of the preference store
     */
    override fun getKeys(): List<String> {
        return try {
            // SecurePreferences keeps its backing SharedPreferences in the private field "e"
            val mEditorFiled = SecurePreferences::class.java.getDeclaredField("e")
            mEditorFiled.isAccessible = true
            // Reads the private field by reflection. If the field is absent or not a
            // SharedPreferences, the catch returns an empty list.
            val sharedPreferences = mEditorFiled[securePreferences] as SharedPreferences
            sharedPreferences.all.keys.toList()
        } catch (throwable: Throwable) {
            listOf()
        }
    }

    override fun getBooleanByIndex(key: Int, defaultValue: Boolean): Boolean {
        return getBoolean(getStringResource(key), defaultValue)
    }

    override fun getStringByIndex(key: Int, defaultValue: String?): String? {
        return getString(getStringResource(key), defaultValue)
    }

    override fun putStringByIndex(key: Int, value: String?) {
        putString(getStringResource(key), value)
    }

    override fun remove(key: String) {
        securePreferences.q(key)
    }

    override fun remove(key: Int) {
        securePreferences.q(getStringResource(key))
    }

    // endregion

    companion object {
        private const val DEFAULT_PREFERENCES = "default"
    }

    fun openPreferences(
        preferenceName: String,
        key: String,
        salt: String
    ) {
        // Each call discards the previous instance, so later reads and writes go to the store
        // named here.
        securePreferences = SecurePreferences(
            context,
            preferenceName,
            key,
            salt,
            true
        )
    }
}
