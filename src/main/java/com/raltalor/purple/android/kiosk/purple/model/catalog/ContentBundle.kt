/*
 * Issue content that also records its page count; its equality and hash extend those of
 * DatabaseIssueContent with numberOfPages.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog

import com.raltalor.purple.android.kiosk.purple.model.Asset

class ContentBundle(id: String, version: Int, url: String, contentLength: Long, val numberOfPages: Int) : DatabaseIssueContent(id, version, url, contentLength), Asset {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        // The parent comparison runs first, so two bundles match only when every inherited field
        // and the page count agree.
        if (!super.equals(other)) return false

        other as ContentBundle

        if (numberOfPages != other.numberOfPages) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + numberOfPages
        return result
    }

}
