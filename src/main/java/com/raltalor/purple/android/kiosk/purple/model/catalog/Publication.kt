/*
 * Models a catalog publication: display data from DisplayData, an ordering index, the id of its
 * current issue and three feature flags. It is the Descriptor that an Issue returns. Attributes
 * come from a private property list, and the later entry wins when two share a name.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog

import com.raltalor.purple.android.kiosk.purple.model.Descriptor

class Publication(
    private val id: String,
    var index: Int,
    val currentIssueId: String,
    val isPrintSubscriptionEnabled: Boolean = false,
    val isFreeConsumable: Boolean = false,
    val hideInNativeKiosk: Boolean = false,
    displayDescription: String,
    displayName: String,
    thumbnailUrl: String,
) : DisplayData(displayDescription, displayName, thumbnailUrl), Comparable<Publication>, Descriptor {
    private val properties = mutableListOf<Property>()

    override fun getId(): String = id

    override fun getAttributes(): Map<String, String> {
        return properties.map { it.name to it.value }.toMap()
    }

    override fun getName(): String? {
        return getUrl()
    }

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
        val newsStand = obj as Publication
        return id == newsStand.id &&
                index == newsStand.index &&
                currentIssueId == newsStand.currentIssueId &&
                isPrintSubscriptionEnabled == newsStand.isPrintSubscriptionEnabled &&
                isFreeConsumable == newsStand.isFreeConsumable &&
                hideInNativeKiosk == newsStand.hideInNativeKiosk
    }

    /**
     * index is a var that feeds this hash, so changing it while the publication is a hash key
     * leaves the entry under its old hash.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + index
        result = 31 * result + currentIssueId.hashCode()
        result = 31 * result + isPrintSubscriptionEnabled.hashCode()
        result = 31 * result + isFreeConsumable.hashCode()
        result = 31 * result + hideInNativeKiosk.hashCode()
        return result
    }

    /**
     * Orders by index alone using comparisons rather than subtraction, so extreme values cannot
     * overflow. Index 2 against 5 gives -1, and equal indexes give 0 even when the ids differ.
     */
    override fun compareTo(other: Publication): Int {
        if (index == other.index) {
            return 0
        }
        return if (index > other.index) {
            1
        } else {
            -1
        }
    }
}
