/*
 * Holds one named string value that can be tied to an issue, publication, subscription or category
 * through nullable owner ids. Equality, hashing and a formatted toString cover every field.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog

import java.util.UUID

class Property(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val value: String
) : Entity() {
    /**
     * These owner links start null and are set after construction; all four take part in equals
     * and hashCode.
     */
    var issueId: String? = null
    var publicationId: String? = null
    var subscriptionId: String? = null
    var categoryId: String? = null

    constructor(name: String, value: String) : this(UUID.randomUUID().toString(), name, value)

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        val property = obj as Property
        return id == property.id &&
                name == property.name &&
                value == property.value &&
                issueId == property.issueId &&
                publicationId == property.publicationId &&
                subscriptionId == property.subscriptionId &&
                categoryId == property.categoryId
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + this.value.hashCode()
        result = 31 * result + (issueId?.hashCode() ?: 0)
        result = 31 * result + (publicationId?.hashCode() ?: 0)
        result = 31 * result + (subscriptionId?.hashCode() ?: 0)
        result = 31 * result + (categoryId?.hashCode() ?: 0)
        return result
    }

    /**
     * Owner ids that are unset print as the text null through %s.
     */
    override fun toString(): String {
        return java.lang.String.format(
            "Property{" +
                    "mId='%s'" +
                    ", mName='%s'" +
                    ", mValue='%s'" +
                    ", mIssueId='%s'" +
                    ", mPublicationId='%s'" +
                    ", mSubscriptionId='%s'" +
                    ", mCategoryId='%s'" +
                    '}',
            id,
            name,
            this.value,
            issueId,
            publicationId,
            subscriptionId,
            categoryId
        )
    }
}
