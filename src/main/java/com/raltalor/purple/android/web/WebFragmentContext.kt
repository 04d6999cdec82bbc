/*
 * Carries a metadata Bundle and passes it between components as a Parcelable. Two instances are
 * equal when BundleUtils.areEqual finds their bundles equal, and the bundle is the only data
 * written to and read from a parcel.
 */
package com.raltalor.purple.android.web

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.raltalor.purple.android.util2.BundleUtils

class WebFragmentContext(
    val customMetadata: Bundle = Bundle()
) : Parcelable {

    // region Equality

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WebFragmentContext

        // Equality compares bundle contents through BundleUtils.areEqual rather than comparing
        // Bundle references.
        if (!BundleUtils.areEqual(customMetadata, other.customMetadata)) return false

        return true
    }

    /**
     * A constant keeps hashCode consistent with equals, but all instances then hash to the same
     * bucket in hashed collections.
     */
    override fun hashCode(): Int {
        // Uses a constant, since the Bundle's own hash can differ for two bundles that areEqual
        // treats as equal.
        return 0
    }

    // endregion

    // region Parcelable

    constructor(parcel: Parcel) : this(
        parcel.readBundle(WebFragmentContext::class.java.classLoader)!!
    )

    /**
     * The secondary constructor reads this bundle back with readBundle and asserts it is non-null,
     * which holds because a non-null bundle is always written here.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBundle(customMetadata)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR yields the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<WebFragmentContext> {
        override fun createFromParcel(parcel: Parcel): WebFragmentContext {
            return WebFragmentContext(parcel)
        }

        override fun newArray(size: Int): Array<WebFragmentContext?> {
            return arrayOfNulls(size)
        }
    }

    // endregion

    override fun toString(): String {
        return "WebFragmentContext(customMetadata=$customMetadata)"
    }
}
