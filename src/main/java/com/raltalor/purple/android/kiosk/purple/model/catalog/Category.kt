/*
 * Catalog category identified by id, name, thumbnail URL and an optional parent id, with
 * value-based equality over those four fields.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog

class Category @JvmOverloads constructor(val id: String, val name: String, val thumbnailUrl: String, val parentId: String? = null) : Entity() {

    private val subCategories: MutableList<Category> = ArrayList()

    private val items: MutableList<Property> = ArrayList()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The exact class is compared, so a subclass instance never equals a Category even when
        // its fields match.
        if (other?.javaClass != javaClass) {
            return false
        }

        val category = other as Category

        if (id != category.id) {
            return false
        }
        if (name != category.name) {
            return false
        }
        if (thumbnailUrl != category.thumbnailUrl) {
            return false
        }
        return parentId == category.parentId

    }

    /**
     * Hashes the same four fields that equals compares, with a null parentId adding 0, so equal
     * categories hash alike; the two lists appear only in toString.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + thumbnailUrl.hashCode()
        result = 31 * result + (parentId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return String.format("Category{mId='%s', mName='%s', mThumbnailURL='%s', mParentId='%s', mCategories=%s, mProperties=%s}", this.id, this.name, this.thumbnailUrl, this.parentId, this.subCategories, this.items)
    }

}
