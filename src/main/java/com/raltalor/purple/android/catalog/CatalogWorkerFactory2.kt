/*
 * Builds WorkManager workers by matching the requested class name against a map of worker classes
 * to providers, then having the matched provider create the worker.
 */
package com.raltalor.purple.android.catalog

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import javax.inject.Provider
import mu.KLogging

internal class CatalogWorkerFactory2(private val workerFactories: Map<@JvmSuppressWildcards Class<out ListenableWorker>, @JvmSuppressWildcards Provider<CatalogWorkerProvider<*>>>) : WorkerFactory() {

    companion object : KLogging()

    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? {
        val determinedWorkerForClass = workerFactories.entries.firstOrNull { (workerClass, _) ->
            try {
                // Matches an entry whose key is the named class or a subclass of it; the first
                // match in map iteration order wins.
                Class.forName(workerClassName).isAssignableFrom(workerClass)
            } catch (e: Exception) {
                // reports the unknown class name through the companion's logger
                logger.warn { "Could not find class '$workerClassName'" }
                false
            }
        }
        /**
         * Yields null when no entry matches.
         */
        return determinedWorkerForClass?.value?.get()?.create(appContext, workerParameters)
    }
}
