/*
 * A Room row of package_bundles that describes one file of a package version: its name, its byte
 * size and an optional url. It is Parcelable so it can be passed between components. packageId and
 * packageVersion must match an existing packages row, and deleting that row also deletes its
 * bundles.
 */
package com.raltalor.purple.android.content.manager.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "package_bundles",
    foreignKeys = [ForeignKey(
        entity = ContentPackage::class,
        parentColumns = ["id", "version"],
        childColumns = ["packageId", "packageVersion"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("packageId"), Index("packageId", "packageVersion")]
)
/**
 * id alone is the primary key, so one bundle id cannot appear under two package versions.
 */
data class PackageBundle(
    @PrimaryKey
    val id: String,
    val fileName: String,
    val size: Long,
    val packageId: String,
    val packageVersion: Int,
    val url: String? = null,
) : Parcelable {

    /**
     * This order must match the argument order read in createFromParcel, and url is the only field
     * that may be written as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(fileName)
            writeLong(size)
            writeString(packageId)
            writeInt(packageVersion)
            writeString(url)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PackageBundle> {
        /**
         * Each !! throws if a required string was written as null.
         */
        override fun createFromParcel(parcel: Parcel): PackageBundle {
            return PackageBundle(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PackageBundle?> {
            return arrayOfNulls(size)
        }
    }
}
