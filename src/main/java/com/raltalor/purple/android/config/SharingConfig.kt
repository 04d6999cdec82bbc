/*
 * Holds the sharing texts from the app config. Gson fills it, and it can pass between Android
 * components as Parcelable or Serializable. The parcel constructor reads the two strings in the
 * order writeToParcel writes them, and CREATOR rebuilds instances from parcels.
 */
package com.raltalor.purple.android.config

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SharingConfig(
    @SerializedName("app")
    var shareAppText: String? = "",
    @SerializedName("issue")
    var shareContentText: String? = ""
) : Serializable, Parcelable {
    /**
     * The read order must match writeToParcel, app text first and then content text; a null that
     * was written comes back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareAppText)
        parcel.writeString(shareContentText)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because the Parcelable framework looks up a static field with
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<SharingConfig> {
        override fun createFromParcel(parcel: Parcel): SharingConfig {
            return SharingConfig(parcel)
        }

        override fun newArray(size: Int): Array<SharingConfig?> {
            return arrayOfNulls(size)
        }
    }
}
