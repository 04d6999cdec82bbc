/*
 * Defines a suspending hook that receives the parameters for opening content together with a
 * metadata Bundle and returns a Boolean. The parameter types nest as a tree: the open parameters
 * hold an optional initial issue, the issue holds an optional initial page, and the page holds an
 * optional element, with a tracking config always present. Each type implements Parcelable by
 * hand. Each writeToParcel writes its fields in a fixed order and the matching CREATOR reads them
 * back in exactly that order, so a writer and its reader must always be changed together.
 */
package com.raltalor.purple.android.kiosk

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

interface ContentOpenHandler {

    /**
     * Being suspend, this can only be called from a coroutine or another suspend function.
     */
    suspend fun handleContentOpen(
        params: OpenContentParams,
        customMetadata: Bundle
    ): Boolean

    /**
     * Parcel layout is the issue id list, then a presence flag with the optional initial issue,
     * then the tracking config.
     */
    data class OpenContentParams(val issueIds: List<String>,
                                 val initialIssue: InitialIssueInfo? = null,
                                 val tracking: TrackingConfig): Parcelable {
        /**
         * Zero means the parcel holds no special objects such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeStringList(issueIds)

            // Optional nested objects are preceded by an int flag, 1 when data follows and 0 alone
            // when absent; the reader treats any nonzero value as present.
            if (initialIssue != null) {
                dest.writeInt(1)
                initialIssue.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }

            // Tracking is non-null, so it is written last with no presence flag.
            tracking.writeToParcel(dest, 0)
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<OpenContentParams> {
                override fun createFromParcel(parcel: Parcel): OpenContentParams {

                    // The writer always writes a non-null list here, so the assertion holds for
                    // parcels produced by writeToParcel.
                    val issueIds = parcel.createStringArrayList()!!

                    // This flag read must sit at the same position as the flag written after the
                    // issue ids, or every later field is read misaligned.
                    val initialIssue = if (parcel.readInt() != 0) {
                        InitialIssueInfo.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }

                    val tracking = TrackingConfig.CREATOR.createFromParcel(parcel)

                    return OpenContentParams(issueIds, initialIssue, tracking)
                }

                override fun newArray(size: Int): Array<OpenContentParams?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Parcel layout is the issue id, then a presence flag with the optional initial page.
     */
    data class InitialIssueInfo(val issueId: String,
                                val initialPage: InitialPageInfo? = null) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(issueId)

            if (initialPage != null) {
                dest.writeInt(1)
                initialPage.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<InitialIssueInfo> {
                override fun createFromParcel(parcel: Parcel): InitialIssueInfo {

                    val issueId = parcel.readString()!!

                    val initialPage = if (parcel.readInt() != 0) {
                        InitialPageInfo.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }

                    return InitialIssueInfo(issueId, initialPage)
                }

                override fun newArray(size: Int): Array<InitialIssueInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Exactly one of id, alias or index must be non-null, while initialElement is independent of
     * that choice.
     */
    data class InitialPageInfo(val id: String? = null,
                               val alias: String? = null,
                               val index: Int? = null,
                               val initialElement: InitialElementInfo? = null) : Parcelable {

        init {
            // For example, id "p1" with the others null gives size 1 and passes; id plus index
            // gives 2 and none gives 0, and both of those throw IllegalStateException.
            val nonNullValues = listOf(id, alias, index).filterNotNull()
            if (nonNullValues.size != 1) {
                error("Only id, alias or index can be set")
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // writeString accepts null, so these nullable strings need no flag; the nullable Int
            // index does need one.
            dest.writeString(id)
            dest.writeString(alias)

            if (index != null) {
                dest.writeInt(1)
                dest.writeInt(index)
            } else {
                dest.writeInt(0)
            }

            if (initialElement != null) {
                dest.writeInt(1)
                initialElement.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<InitialPageInfo> {
                // Building the result through the constructor runs the init check again, so a
                // parcel holding zero or several page selectors throws here.
                override fun createFromParcel(parcel: Parcel): InitialPageInfo {

                    val pageId = parcel.readString()

                    val alias = parcel.readString()

                    val pageIndex = if (parcel.readInt() != 0) {
                        parcel.readInt()
                    } else {
                        null
                    }

                    val initialElement = if (parcel.readInt() != 0) {
                        InitialElementInfo.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }

                    return InitialPageInfo(pageId, alias, pageIndex, initialElement)
                }

                override fun newArray(size: Int): Array<InitialPageInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The target element is named by aliasOrId, with an alignment given from one of nine fixed
     * positions.
     */
    data class InitialElementInfo(
        val aliasOrId: String,
        val alignment: ContentElementAlignment
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(aliasOrId)
            // The alignment is stored by name and read with valueOf. Reordering the constants is
            // therefore harmless, but renaming one makes valueOf throw IllegalArgumentException
            // for names that were written before the rename.
            dest.writeString(alignment.name)
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<InitialElementInfo> {
                override fun createFromParcel(parcel: Parcel): InitialElementInfo {

                    val aliasOrId = parcel.readString()!!

                    val alignment = ContentElementAlignment.valueOf(parcel.readString()!!)

                    return InitialElementInfo(aliasOrId, alignment)
                }

                override fun newArray(size: Int): Array<InitialElementInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The values form a 3x3 grid that combines a vertical position (TOP, CENTER, BOTTOM) with a
     * horizontal one (LEFT, CENTER, RIGHT).
     */
    enum class ContentElementAlignment{
        TOP_LEFT,
        TOP_CENTER,
        TOP_RIGHT,
        CENTER_LEFT,
        CENTER_CENTER,
        CENTER_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_CENTER,
        BOTTOM_RIGHT,
    }

    /**
     * Parcel layout is the type, then the pair count, then each key and value string in the map's
     * iteration order.
     */
    data class TrackingConfig(val type: String,
                              val optionalParams: Map<String, String> = mapOf()): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(type)
            // The count goes first so the reader knows how many key/value pairs follow.
            dest.writeInt(optionalParams.size)
            for ((key, value) in optionalParams) {
                dest.writeString(key)
                dest.writeString(value)
            }
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<TrackingConfig> {
                override fun createFromParcel(parcel: Parcel): TrackingConfig {

                    val type = parcel.readString()!!

                    // The count is used as the initial capacity and then decremented once per pair
                    // read; for example, 2 reads two pairs and stops at 0. LinkedHashMap keeps the
                    // pairs in the order they were written.
                    var numParams = parcel.readInt()
                    val optionalParams = LinkedHashMap<String, String>(numParams)
                    while (numParams != 0) {
                        val key = parcel.readString()!!
                        val value = parcel.readString()!!
                        optionalParams[key] = value
                        numParams -= 1
                    }

                    return TrackingConfig(type, optionalParams)
                }

                override fun newArray(size: Int): Array<TrackingConfig?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
