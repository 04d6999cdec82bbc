/*
 * A bookmark record that can be carried between Android components as a Parcel and compared by
 * value. Kotlin properties hold the data, and the Java-style Bookmark accessors read and write
 * them. writeToParcel and the Parcel constructor stream the same fields in the same order, so each
 * field added here must go into both at the same position. Equality and hashing cover every field
 * except issueType, and compare the byte-array state by content.
 */
package com.raltalor.purple.android.bookmarks

import android.os.Parcel
import android.os.Parcelable
import java.util.HashMap
import java.util.UUID

/**
 * A new bookmark gets a random UUID id, a creation time from the system clock and the shared
 * zero-length EMPTY_STATE array unless the caller passes values.
 */
data class PurpleBookmark(

    @JvmField var id: String = UUID.randomUUID().toString(),
    @JvmField var issueId: String? = null,
    @JvmField var contentName: String? = null,
    @JvmField var issueType: String = "ISSUE",
    @JvmField var section: String? = null,
    @JvmField var title: String? = null,
    @JvmField var pageIndex: Int? = null,
    @JvmField var pageLabel: String? = null,
    @JvmField var note: String? = null,
    @JvmField var thumbnailPath: String? = null,
    @JvmField var presenter: String? = null,
    @JvmField var state: ByteArray? = EMPTY_STATE,
    @JvmField var created: Long? = System.currentTimeMillis(),
    @JvmField var legacy: Boolean = false,
    @JvmField var pageId: String? = null,
    @JvmField var pageAlias: String? = null,
    @JvmField var sharingEnabled: Boolean = false,
    @JvmField var sharingText: String? = null,
    @JvmField var sharingUrl: String? = null,
    @JvmField var customData: Map<String, String> = emptyMap()

) : Bookmark, Parcelable {

    // Bookmark is a Java interface of getters and setters, which Kotlin properties cannot
    // override; the fields above are implemented through these accessors.
    override fun getId() = id
    override fun getIssueId() = issueId
    override fun setIssueId(issueId: String?) { this.issueId = issueId }
    override fun getContentName() = contentName
    override fun setContentName(contentName: String?) { this.contentName = contentName }
    override fun setIssueType(issueType: String) { this.issueType = issueType }
    override fun getIssueType() = issueType
    override fun getSection() = section
    override fun setSection(section: String?) { this.section = section }
    override fun getTitle() = title
    override fun setTitle(title: String?) { this.title = title }
    /**
     * The interface calls this value page. These two accessors map it onto pageIndex.
     */
    override fun getPage() = pageIndex
    override fun setPage(page: Int?) { pageIndex = page }
    override fun getPageLabel() = pageLabel
    override fun setPageLabel(pageLabel: String?) { this.pageLabel = pageLabel }
    override fun getNote() = note
    override fun setNote(note: String?) { this.note = note }
    override fun getThumbnailPath() = thumbnailPath
    override fun setThumbnailPath(thumbnailPath: String?) { this.thumbnailPath = thumbnailPath }
    override fun getPresenter() = presenter
    override fun setPresenter(presenter: String?) { this.presenter = presenter }
    override fun getState() = state
    override fun setState(state: ByteArray?) { this.state = state }
    override fun getCreated() = created
    override fun getPageId() = pageId
    override fun setPageId(pageId: String?) { this.pageId = pageId }
    override fun setPageAlias(pageAlias: String?) { this.pageAlias = pageAlias }
    override fun isSharingEnabled() = sharingEnabled
    override fun setSharingEnabled(sharingEnabled: Boolean) { this.sharingEnabled = sharingEnabled }
    override fun setSharingText(sharingText: String?) { this.sharingText = sharingText }
    override fun getSharingUrl() = sharingUrl
    override fun setSharingUrl(sharingUrl: String?) { this.sharingUrl = sharingUrl }
    override fun getCustomData() = customData
    override fun setCustomData(customData: Map<String, String>) { this.customData = customData }

    /**
     * Android looks for a static CREATOR field on a Parcelable class to rebuild it. Naming the
     * companion CREATOR provides that field.
     */
    companion object CREATOR : Parcelable.Creator<PurpleBookmark> {
        @JvmField
        val EMPTY_STATE = ByteArray(0)

        override fun createFromParcel(parcel: Parcel): PurpleBookmark {
            return PurpleBookmark(parcel)
        }

        /**
         * The slots start as null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<PurpleBookmark?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The fields are read back in the exact order writeToParcel writes them. id and issueType use
     * !! because they are written from non-null properties. The `as? Int` and `as? Long` casts
     * turn a value written as null back into null. The cast to HashMap holds because writeToParcel
     * always wraps customData in a HashMap before writing it.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        issueId = parcel.readString(),
        contentName = parcel.readString(),
        issueType = parcel.readString()!!,
        section = parcel.readString(),
        title = parcel.readString(),
        pageIndex = parcel.readValue(Int::class.java.classLoader) as? Int,
        pageLabel = parcel.readString(),
        note = parcel.readString(),
        thumbnailPath = parcel.readString(),
        presenter = parcel.readString(),
        state = parcel.createByteArray(),
        created = parcel.readValue(Long::class.java.classLoader) as? Long,
        legacy = parcel.readByte() != 0.toByte(),
        pageId = parcel.readString(),
        pageAlias = parcel.readString(),
        sharingEnabled = parcel.readByte() != 0.toByte(),
        sharingText = parcel.readString(),
        sharingUrl = parcel.readString(),
        customData = parcel.readSerializable() as HashMap<String, String>
    )

    // The state is compared and hashed by content; issueType is not part of the comparison.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PurpleBookmark

        if (id != other.id) return false
        if (issueId != other.issueId) return false
        if (contentName != other.contentName) return false
        if (section != other.section) return false
        if (title != other.title) return false
        if (pageIndex != other.pageIndex) return false
        if (pageLabel != other.pageLabel) return false
        if (note != other.note) return false
        if (thumbnailPath != other.thumbnailPath) return false
        if (presenter != other.presenter) return false
        // Arrays use identity for ==, so the state bytes are compared with contentEquals. For
        // example, a bookmark rebuilt from a Parcel gets a new array from createByteArray, and it
        // still equals the original when the bytes match. A null state only equals another null
        // state.
        if (state != null) {
            if (other.state == null) return false
            if (!state.contentEquals(other.state)) return false
        } else if (other.state != null) return false
        if (created != other.created) return false
        if (legacy != other.legacy) return false
        if (pageId != other.pageId) return false
        if (pageAlias != other.pageAlias) return false
        if (sharingEnabled != other.sharingEnabled) return false
        if (sharingText != other.sharingText) return false
        if (sharingUrl != other.sharingUrl) return false
        if (customData != other.customData) return false

        return true
    }

    /**
     * The hash folds in the same fields as equals, in the same order, multiplying by 31 at each
     * step. issueType is left out, as it is in equals. This keeps equal bookmarks at equal hashes.
     * For example, two bookmarks that differ only in issueType are equal and hash the same.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (issueId?.hashCode() ?: 0)
        result = 31 * result + (contentName?.hashCode() ?: 0)
        result = 31 * result + (section?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        // The page number is added as its own Int value, so pageIndex 5 adds 5. Both null and 0
        // add 0, so they hash alike, but equals still tells them apart.
        result = 31 * result + (pageIndex ?: 0)
        result = 31 * result + (pageLabel?.hashCode() ?: 0)
        result = 31 * result + (note?.hashCode() ?: 0)
        result = 31 * result + (thumbnailPath?.hashCode() ?: 0)
        result = 31 * result + (presenter?.hashCode() ?: 0)
        result = 31 * result + (state?.contentHashCode() ?: 0)
        result = 31 * result + (created?.hashCode() ?: 0)
        result = 31 * result + legacy.hashCode()
        result = 31 * result + (pageId?.hashCode() ?: 0)
        result = 31 * result + (pageAlias?.hashCode() ?: 0)
        result = 31 * result + sharingEnabled.hashCode()
        result = 31 * result + (sharingText?.hashCode() ?: 0)
        result = 31 * result + (sharingUrl?.hashCode() ?: 0)
        result = 31 * result + customData.hashCode()
        return result
    }

    /**
     * Each value written here must match the read at the same position in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            with(this@PurpleBookmark) {
                writeString(id)
                writeString(issueId)
                writeString(contentName)
                writeString(issueType)
                writeString(section)
                writeString(title)
                // writeValue records a type tag, so a null pageIndex or created comes back as null
                // instead of a number.
                writeValue(pageIndex)
                writeString(pageLabel)
                writeString(note)
                writeString(thumbnailPath)
                writeString(presenter)
                writeByteArray(state)
                writeValue(created)
                // Booleans travel as one byte, 1 or 0. The constructor treats any nonzero byte as
                // true.
                writeByte(if (legacy) 1 else 0)
                writeString(pageId)
                writeString(pageAlias)
                writeByte(if (sharingEnabled) 1 else 0)
                writeString(sharingText)
                writeString(sharingUrl)
                // Copying into a HashMap gives readSerializable a concrete serializable map to
                // return, whatever Map type customData holds (for example, the default
                // emptyMap()).
                writeSerializable(HashMap(customData))
            }
        }
    }

    /**
     * Returning 0 declares that the Parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

}
