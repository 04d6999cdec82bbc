/*
 * Reads the address and the bcc, body, cc and subject fields of a mailto URI, parsing its query
 * only once, on first use.
 */
package com.raltalor.purple.android.actionurls

import android.net.Uri
import com.google.common.base.Splitter

class MailtoUrl(private val mailtoUri: Uri) {

    private val params: Map<String, String> by lazy {
        parseParams(mailtoUri.encodedQuery, "&", "=")
    }

    private fun parseParams(value: String?, separator: String, valueSeparator: String): Map<String, String> {
        if (value.isNullOrEmpty()) {
            return emptyMap()
        }
        // Splits the still-encoded query, so an encoded & or = inside a value stays intact. Guava
        // throws IllegalArgumentException for a pair without = or for a repeated key.
        return Splitter.on(separator).withKeyValueSeparator(valueSeparator).split(value)
    }

    /**
     * A key absent from the query gives null, which Uri.decode returns unchanged.
     */
    private fun decode(s: String?) = Uri.decode(s)

    val bcc: String?
        get() = decode(params["bcc"])

    val body: String?
        get() = decode(params["body"])

    val cc: String?
        get() = decode(params["cc"])

    val subject: String?
        get() = decode(params["subject"])

    val address: String
        get() = mailtoUri.schemeSpecificPart.substringBefore("?")
}
