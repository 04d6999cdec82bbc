/*
 * Lazily builds a log message for a package id that matched nothing.
 */
package com.raltalor.purple.android.content.manager

internal class MissingPackageLogger(
    private val id: String
) : () -> Any {

    override fun invoke(): Any = "No package with id '$id' found"
}
