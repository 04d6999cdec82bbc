/*
 * Abstract catalog entity holding a description, display name and thumbnail URL, with equality and
 * hash over exactly those three values.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog

abstract class DisplayData(
    @get:JvmName("getDisplayDescription") val description: String,
    val displayName: String,
    val thumbnailUrl: String
) : Entity() {

    private val properties: MutableList<Entity> = ArrayList()

    /**
     * Returns the display name; there is no separate URL field.
     */
    fun getUrl(): String? = this.displayName

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The exact class check stops different subclasses with the same three values from
        // comparing equal.
        if (other?.javaClass != this.javaClass) {
            return false
        }
        val that = other as DisplayData

        if (this.description != that.description) {
            return false
        }
        if (this.displayName != that.displayName) {
            return false
        }
        return this.thumbnailUrl == that.thumbnailUrl

    }

    override fun hashCode(): Int {
        var result = this.description.hashCode()
        result = 31 * result + this.displayName.hashCode()
        result = 31 * result + this.thumbnailUrl.hashCode()
        return result
    }

}
