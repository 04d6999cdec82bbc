/*
 * Finds plugins declared as application meta-data and creates them by reflection once, when the
 * loader is constructed. loadPlugins reads the package's meta-data and builds one shared
 * PluginContextImpl from the injected providers. It then passes that context to each plugin's
 * single-argument constructor. A plugin that fails to load is reported and dropped, so plugins
 * holds only the ones that were created.
 */
package com.raltalor.purple.android.plugin

import android.app.Application
import android.content.pm.PackageManager
import com.raltalor.purple.android.config.AppInfo
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.core.DeviceIdentifier
import com.raltalor.purple.android.di.tracking.ChangeStream
import com.raltalor.purple.android.logging.CrashLogger
import javax.inject.Provider
import mu.KLogging

class PluginLoader constructor(
    private val application: Application,
    private val consentManagementPlatformProvider: Provider<ConsentManagementPlatform>,
    private val deviceIdManagerProvider: Provider<DeviceIdentifier>,
    private val configurationManagerProvider: Provider<AppInfo>,
    private val appLifecycleServiceProvider: Provider<ChangeStream>
) : Analytics {

    /**
     * Computed eagerly during construction, so reading it never loads the plugins again.
     */
    val plugins: List<PluginBase> = loadPlugins().also {
        logger.debug { "Loaded plugins: $it" }
    }

    private fun loadPlugins(): List<PluginBase> {
        val appInfo = application.packageManager
            .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)

        // Find all plugins defined in meta-data
        val pluginNames = appInfo.metaData?.keySet().orEmpty()
            .filter {
                // A meta-data key counts as a plugin class name only when its value equals this
                // exact marker string.
                appInfo.metaData.get(it) == "com.raltalor.purple.android.plugin.PurplePlugin"
            }
            .toList()

        // Returning early means the providers are never called when no plugin is declared.
        if (pluginNames.isEmpty()) {
            return emptyList()
        }

        val context = PluginContextImpl(
            application,
            consentManagementPlatformProvider.get(),
            deviceIdManagerProvider.get(),
            configurationManagerProvider.get(),
            appLifecycleServiceProvider.get()
        )
        val classLoader = application.classLoader
        return pluginNames.map { name ->
            try {
                // The class must extend PluginBase and have a public constructor taking exactly a
                // PluginContext; otherwise the thrown exception is handled by the catch below.
                classLoader.loadClass(name)
                    .asSubclass(PluginBase::class.java)
                    .getConstructor(PluginContext::class.java)
                    .newInstance(context)
                    .also {
                        logger.info(CreatedPluginMessage(it))
                    }

            } catch (e: Exception) {
                // A failing plugin only records a warning and yields null, so the other plugins
                // still load.
                CrashLogger.recordWarning("Could not create plugin '$name': ${e.message}", e)
                null
            }
        }.mapNotNull {
            it
        }
    }

    /**
     * The message is built lazily, so version is read only if info logging is enabled.
     */
    private class CreatedPluginMessage(private val plugin: PluginBase) : () -> Any {
        override fun invoke(): Any =
            "Created plugin '${plugin.javaClass.simpleName}' with version: '${plugin.version}'"
    }

    companion object : KLogging()
}
