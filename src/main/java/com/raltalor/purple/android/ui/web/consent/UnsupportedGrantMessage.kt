/*
 * Lazy log message: the string is built only when the logger invokes it.
 */
package com.raltalor.purple.android.ui.web.consent

internal class UnsupportedGrantMessage(private val vendorId: String) : () -> String {
    override fun invoke(): String = "Tried to grant consent for '$vendorId' but CMP does not support this"
}
