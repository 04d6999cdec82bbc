package com.raltalor.purple.android.account

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.preferences.PreferenceStore
import mu.KLogging

/**
 * Storage for saving the account data.
 */
public class AccountStorage(private val persistentDataService: PreferenceStore) {

    private val gson = GsonBuilder().run {
        serializeNulls()
        create()
    }

    /**
     * Malformed stored JSON yields null, so a corrupt entry reads as logged out instead of
     * throwing.
     */
    private fun parseUserData(userDataJson: String): DefaultUserData? {
        return try {
            gson.fromJson(userDataJson, DefaultUserData::class.java)
        } catch (exception: JsonSyntaxException) {
            null
        }
    }

    /**
     * Stores the given [userData].
     */
    public fun setUserData(userData: DefaultUserData?) {
        // Null removes the key rather than storing a JSON null, so getUserData then returns null.
        if (userData == null) {
            persistentDataService.remove(ACCOUNT_USER_DATA)
        } else {
            persistentDataService.putString(ACCOUNT_USER_DATA, gson.toJson(userData))
        }
    }

    /**
     * Gets the currently stored user data or `null` if none is currently stored.
     */
    public fun getUserData(): DefaultUserData? {
        // A missing key gives null and skips parsing.
        val userDataJson = persistentDataService.getString(ACCOUNT_USER_DATA, null)
        return userDataJson?.let(::parseUserData)
    }

    // Logging support from the bundled logging library.
    companion object : KLogging() {
        private const val ACCOUNT_USER_DATA = "account_user_data"
    }
}
