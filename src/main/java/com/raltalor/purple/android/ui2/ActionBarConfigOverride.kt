package com.raltalor.purple.android.ui2

import android.os.Parcel
import android.os.Parcelable

/**
 * These are per-screen overrides, where null means the setting is not overridden.
 */
data class ActionBarConfigOverride(

    /**
     * `true` if the action bar should be shown, `false` if the action bar should be hidden, or `null`.
     */
    val isShowActionBar: Boolean? = null,

    /**
     * `true` if the app menu should be locked, `false` if it should be unlocked, or `null`.
     */
    val isLockAppMenu: Boolean? = null
) : Parcelable {

    /**
     * Constructor for Android Parcelable support.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(isShowActionBar)
        parcel.writeValue(isLockAppMenu)
    }

    companion object CREATOR : Parcelable.Creator<ActionBarConfigOverride> {
        override fun createFromParcel(parcel: Parcel) = ActionBarConfigOverride(parcel)
        override fun newArray(size: Int): Array<ActionBarConfigOverride?> = arrayOfNulls(size)
    }
}
