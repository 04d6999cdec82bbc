/*
 * A Room row of storages that names a directory path and its type, with a random UUID id when none
 * is given. The File made from path is not stored, and usableSpace and totalSpace ask the file
 * system again on every read.
 */
package com.raltalor.purple.android.content.manager.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.File
import java.util.UUID

@Entity(tableName = "storages")
data class Storage(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),
    val path: String,
    val type: StorageType,
) : Parcelable {

    /**
     * Built once at construction, and Ignore keeps it out of the table.
     */
    @Ignore
    val file: File = File(path)

    val usableSpace: Long
        get() = file.usableSpace

    val totalSpace: Long
        get() = file.totalSpace

    /**
     * Only id, path and type are written, and file is rebuilt from path when createFromParcel
     * calls the constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(path)
            writeString(type.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Storage> {
        override fun createFromParcel(parcel: Parcel): Storage {
            return Storage(
                parcel.readString()!!,
                parcel.readString()!!,
                StorageType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<Storage?> {
            return arrayOfNulls(size)
        }
    }
}
