/*
 * Lazily formats a log line showing a getPublications call's callback id and raw params.
 */
package com.raltalor.purple.android.ui.web.catalog

internal class GetPublicationsLog(
    private val callbackId: String,
    private val params: String
) : () -> Any {
    override fun invoke(): Any = "getPublications[callbackId=$callbackId, params=$params]"
}
