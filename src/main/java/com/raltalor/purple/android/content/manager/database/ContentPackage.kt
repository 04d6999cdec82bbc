/*
 * A Room row of the packages table, keyed by id and version together, that points at a storages
 * row and is deleted by cascade when that storage row is deleted. It is also Parcelable so it can
 * be passed between Android components. writeToParcel and createFromParcel must keep the same
 * field order, and the optional failure cause sits behind a 1 or 0 flag.
 */
package com.raltalor.purple.android.content.manager.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import com.raltalor.purple.android.content.PackageInstallState

@Entity(
    tableName = "packages",
    primaryKeys = ["id", "version"],
    foreignKeys = [ForeignKey(entity = Storage::class, parentColumns = ["id"], childColumns = ["storageId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("storageId"), Index("id", "version", "storageId", unique = true), Index("id", "version", unique = true)]
)
data class ContentPackage(
    val id: String,
    val version: Int,
    val displayName: String? = null,
    val storageId: String,
    val state: PackageInstallState,
    val failureCause : DownloadFailureCause? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeInt(version)
            writeString(displayName)
            writeString(storageId)
            writeString(state.name)
            // The flag tells createFromParcel whether a cause name follows, since a null enum has
            // no name to write.
            if (failureCause != null) {
                writeInt(1)
                writeString(failureCause.name)
            } else {
                writeInt(0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * valueOf throws on a name not in the enum, and each !! throws if a required string was
     * written as null.
     */
    companion object CREATOR : Parcelable.Creator<ContentPackage> {
        override fun createFromParcel(parcel: Parcel): ContentPackage {
            return ContentPackage(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                PackageInstallState.valueOf(parcel.readString()!!),
                if (parcel.readInt() != 0) DownloadFailureCause.valueOf(parcel.readString()!!) else null
            )
        }

        override fun newArray(size: Int): Array<ContentPackage?> {
            return arrayOfNulls(size)
        }
    }
}
