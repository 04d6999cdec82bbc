/*
 * Singleton log-message supplier that returns fixed text, built only when invoked.
 */
package com.raltalor.purple.android.content.manager

internal object AddPackagesWithoutIndexLogger : () -> Any {

    override fun invoke() = "addPackagesWithoutIndex"
}
