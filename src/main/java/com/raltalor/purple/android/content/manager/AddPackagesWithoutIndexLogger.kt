package com.raltalor.purple.android.content.manager

/**
 * Returns a fixed log message naming the addPackagesWithoutIndex step.
 */
private object AddPackagesWithoutIndexLogger : () -> Any {

    override fun invoke() = "addPackagesWithoutIndex"
}
