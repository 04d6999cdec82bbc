/*
 * Represents the hidden preview copy of an issue. It answers the InternalIssue queries with fixed
 * values: no attributes, no title, unpublished, not free and hidden. It borrows its descriptor and
 * timestamp from the full Issue it is linked to. That link has two parts: parentIssueId holds the
 * id and takes part in equality, while the lateinit parentIssue object is what the delegating
 * getters use.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog

import com.raltalor.purple.android.kiosk.purple.model.Asset
import com.raltalor.purple.android.kiosk.purple.model.Chapter
import com.raltalor.purple.android.kiosk.purple.model.ContentIds
import com.raltalor.purple.android.kiosk.purple.model.Descriptor
import com.raltalor.purple.android.kiosk.purple.model.InternalIssue

class PreviewIssue(
    private val id: String,
    private val displayName: String,
    private val version: Int,
    val numberOfPages: Int,
    private val contentLength: Long,
    var publicationId: String,
    var parentIssueId: String? = null,
) : Entity(), InternalIssue {

    override fun getAttributes(): Map<String, String> {
        return emptyMap()
    }

    /**
     * Must be set before getDescriptor or getTimestamp is called. getDescriptor also needs the
     * parent's own publication to be set, since it ends up returning parentIssue.publication.
     */
    lateinit var parentIssue: Issue
    override fun getDescriptor(): Descriptor {
        return parentIssue.getDescriptor()
    }

    override fun getTimestamp(): Long {
        return parentIssue.getTimestamp()
    }

    private val chapters: MutableList<IssueContentRecord> = mutableListOf()

    private val assets: MutableList<ContentBundle> = mutableListOf()

    override fun getChapters(): List<Chapter> = chapters

    override fun getAssets(): List<Asset> = assets

    override fun getId(): String = id

    override fun getVersion(): Int = version

    override fun getContentLength(): Long = contentLength

    override fun getContentId(): String {
        return ContentIds.buildKey(publicationId, id)
    }

    /**
     * The URL slot returns the display name given to the constructor.
     */
    override fun getUrl(): String {
        return displayName
    }

    override fun getTitle(): String? {
        return null
    }

    override fun isPublished(): Boolean {
        return false
    }

    override fun getDescription2(): String? {
        return null
    }

    override fun isFree(): Boolean {
        return false
    }

    override fun isHidden(): Boolean {
        return true
    }

    /**
     * Ignores displayName and the parentIssue object; hashCode uses the same six fields, and
     * publicationId, a var, feeds both.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        val that = obj as PreviewIssue
        return id == that.id &&
                version == that.version &&
                numberOfPages == that.numberOfPages &&
                contentLength == that.contentLength &&
                publicationId == that.publicationId &&
                parentIssueId == that.parentIssueId
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + version
        result = 31 * result + numberOfPages
        result = 31 * result + contentLength.hashCode()
        result = 31 * result + publicationId.hashCode()
        result = 31 * result + (parentIssueId?.hashCode() ?: 0)
        return result
    }
}
