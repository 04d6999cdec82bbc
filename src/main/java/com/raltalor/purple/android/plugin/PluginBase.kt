/*
 * Base type that loaded plugins extend; it holds their shared context and requires a version
 * string.
 */
package com.raltalor.purple.android.plugin

abstract class PluginBase constructor(
    protected val pluginContext: PluginContext
) {

    abstract val version: String

}
