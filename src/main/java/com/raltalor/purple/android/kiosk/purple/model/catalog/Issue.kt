/*
 * Models one catalog issue and answers the ExtendedIssue and InternalIssue interfaces, mostly by
 * returning constructor fields through the interface getters. Display text and the product id come
 * from the ProductDisplayData base. The owning Publication is attached after construction through
 * the lateinit publication field, and getDescriptor returns it. Chapters, assets and properties
 * are private lists that start empty, and properties feed getAttributes. Equality and hashing
 * cover the scalar fields, tags, categories and the base-class data, but not the three lists or
 * the publication link.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog

import com.raltalor.purple.android.kiosk.purple.model.Asset
import com.raltalor.purple.android.kiosk.purple.model.Chapter
import com.raltalor.purple.android.kiosk.purple.model.ContentIds
import com.raltalor.purple.android.kiosk.purple.model.ExtendedIssue
import com.raltalor.purple.android.kiosk.purple.model.InternalIssue

class Issue(
    private val id: String,
    private var externalIssueId: String? = null,
    private var alias: String? = null,
    var index: Int,
    private var version: Int,
    val isComingSoon: Boolean,
    private var contentLength: Long,
    private var publicationDate: Long,
    var numberOfPages: Int,
    private val isPurchasable: Boolean,
    val isLockedContent: Boolean,
    private val isForceContentPageShareEnabled: Boolean,
    private val isContentShareIconDisabled: Boolean,
    var tags: Set<String> = HashSet(),
    var categories: Set<String> = HashSet(),
    val publicationId: String,
    displayDescription: String,
    displayName: String,
    thumbnailUrl: String,
    productId: String? = null,
) : ProductDisplayData(displayDescription, displayName, thumbnailUrl, productId), ExtendedIssue, InternalIssue {
    /**
     * Must be assigned before getDescriptor is called, because reading it earlier throws
     * UninitializedPropertyAccessException; PreviewIssue also reaches it through its parentIssue.
     */
    lateinit var publication: Publication

    override fun getDescriptor(): Publication {
        return publication
    }

    /**
     * Builds a name-to-value map from the property list: when two properties share a name the
     * later one in the list wins, and an empty list gives an empty map.
     */
    override fun getAttributes(): Map<String, String> {
        return properties.map { it.name to it.value }.toMap()
    }

    override fun getTitle(): String? {
        return externalIssueId
    }

    override fun getDescription2(): String? {
        return alias
    }

    override fun isPublished(): Boolean {
        return isForceContentPageShareEnabled
    }

    override fun getTimestamp(): Long {
        return publicationDate
    }

    override fun isFree(): Boolean {
        return isContentShareIconDisabled
    }

    override fun isHidden(): Boolean {
        return false
    }

    override fun isDownloaded(): Boolean {
        return isPurchasable
    }

    /**
     * Throws on every call, so the lock flag can be read only through isLockedContent.
     */
    override fun isLocked(): Boolean {
        throw UnsupportedOperationException("Not supported")
    }

    private val chapters: MutableList<IssueContentRecord> = mutableListOf()

    private val assets: MutableList<ContentBundle> = mutableListOf()

    override fun getChapters(): List<Chapter> = chapters

    override fun getAssets(): List<Asset> = assets

    override fun getId(): String = id

    override fun getVersion(): Int = version

    override fun getContentLength(): Long = contentLength

    override fun getStatus(): String? = productId

    private val properties = mutableListOf<Property>()

    /**
     * The key is built by ContentIds from publicationId and the issue id.
     */
    override fun getContentId(): String {
        return ContentIds.buildKey(publicationId, id)
    }

    fun getExternalIssueId(): String? {
        return externalIssueId
    }

    /**
     * The mDisplayName label is filled from getUrl().
     */
    override fun toString(): String {
        return "Issue{" +
                "mIssueId='" + id + '\'' +
                ", mDisplayName='" + getUrl() + '\'' +
                '}'
    }

    /**
     * Requires the exact same runtime class and base-class equality, which includes productId. The
     * getters used here read the same fields that hashCode hashes directly: getTimestamp is
     * publicationDate, isDownloaded is isPurchasable, isPublished is
     * isForceContentPageShareEnabled, isFree is isContentShareIconDisabled and getDescription2 is
     * alias. So equal issues hash alike.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        if (!super.equals(obj)) {
            return false
        }
        val issue = obj as Issue
        return index == issue.index &&
                version == issue.version &&
                isComingSoon == issue.isComingSoon &&
                contentLength == issue.contentLength &&
                getTimestamp() == issue.getTimestamp() &&
                numberOfPages == issue.numberOfPages &&
                isDownloaded() == issue.isDownloaded() &&
                isLockedContent == issue.isLockedContent &&
                isPublished() == issue.isPublished() &&
                isFree() == issue.isFree() &&
                id == issue.id &&
                externalIssueId == issue.externalIssueId &&
                getDescription2() == issue.getDescription2() &&
                tags == issue.tags &&
                categories == issue.categories &&
                publicationId == issue.publicationId
    }

    /**
     * index, numberOfPages, tags and categories are mutable yet hashed here, so changing one while
     * the issue is a key in a hash map or set leaves it under its old hash.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (externalIssueId?.hashCode() ?: 0)
        result = 31 * result + (alias?.hashCode() ?: 0)
        result = 31 * result + index
        result = 31 * result + version
        // Each boolean contributes 1 for true and 0 for false.
        result = 31 * result + (if (isComingSoon) 1 else 0)
        result = 31 * result + (contentLength xor contentLength ushr 32).toInt()
        result = 31 * result + (publicationDate xor publicationDate ushr 32).toInt()
        result = 31 * result + numberOfPages
        result = 31 * result + (if (isPurchasable) 1 else 0)
        result = 31 * result + (if (isLockedContent) 1 else 0)
        result = 31 * result + (if (isForceContentPageShareEnabled) 1 else 0)
        result = 31 * result + (if (isContentShareIconDisabled) 1 else 0)
        result = 31 * result + tags.hashCode()
        result = 31 * result + categories.hashCode()
        result = 31 * result + publicationId.hashCode()
        return result
    }
}
