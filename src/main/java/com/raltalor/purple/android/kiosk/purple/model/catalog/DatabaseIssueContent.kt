/*
 * Base class for stored issue content with an id, version, url and content length, plus three
 * mutable paths set after construction. It serves the Node interface from its constructor values:
 * getId returns the id, getTitle the url and getTimestamp the content length.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog

import com.raltalor.purple.android.kiosk.purple.model.Node

abstract class DatabaseIssueContent(private val id: String, val version: Int, private val url: String, private val contentLength: Long) : Entity(), Node {

    /**
     * These paths take part in equals and hashCode, so an instance's hash changes whenever one of
     * them is assigned.
     */
    var localPath: String? = null
    var extractedPath: String? = null
    var filePath: String? = null

    override fun getTimestamp(): Long = this.contentLength

    override fun getId(): String = this.id

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other?.javaClass != this.javaClass) {
            return false
        }
        val that = other as DatabaseIssueContent

        //noinspection SimplifiableIfStatement
        if (this.id != that.id) {
            return false
        }
        if (this.version != that.version) {
            return false
        }
        // Title and timestamp are the url and content length, compared through the getters so that
        // subclass overrides are used.
        if (getTitle() != that.getTitle()) {
            return false
        }
        if (getTimestamp() != that.getTimestamp()) {
            return false
        }
        if (this.filePath != that.filePath) {
            return false
        }
        if (this.localPath != that.localPath) {
            return false
        }
        return this.extractedPath == that.extractedPath

    }

    override fun hashCode(): Int {
        var result = this.id.hashCode()
        result = 31 * result + this.version
        result = 31 * result + getTitle().hashCode()
        result = 31 * result + getTimestamp().hashCode()
        // Each null path adds 0 to the hash.
        result = 31 * result + if (this.filePath != null) this.filePath!!.hashCode() else 0
        result = 31 * result + if (this.localPath != null) this.localPath!!.hashCode() else 0
        result = 31 * result + if (this.extractedPath != null) this.extractedPath!!.hashCode() else 0
        return result
    }

    override fun getTitle(): String = this.url

}
