/*
 * Keeps a flat string-to-string map parsed from config.json in the resource store and answers key
 * lookups from it. A BehaviorProcessor holds the latest map. loadConfig parses the file on the io
 * scheduler and pushes the result. It runs at construction, on each locale-change broadcast and
 * whenever the resource store reports changed content. resolve reads the current map without
 * waiting, and whenLoaded lets callers wait for the first one.
 */
package com.raltalor.purple.android.config

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.raltalor.purple.android.resources.DefaultResourceStore
import com.raltalor.purple.android.resources.ResourceStore
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import mu.KLogging

class PurpleDynamicConfigManager(
    private val application: Application,
    private val appResourcesManager: DefaultResourceStore
) : StringResolver, ResourceStore.UpdateListener {

    private val gson: Gson by lazy {
        GsonBuilder().create()
    }

    /**
     * The processor starts with no value, so resolve returns null for every key until the first
     * load emits; each later load replaces the whole map.
     */
    private val config = BehaviorProcessor.create<Map<String, String>>()

    companion object : KLogging() {
        private val mapType: Type = object : TypeToken<Map<String, String>>() {}.type
    }

    /**
     * Construction only starts an asynchronous load; the constructor returns before any map is
     * available.
     */
    init {
        appResourcesManager.addListener(this)
        registerLocaleChangeListener()
        loadConfig()
    }

    private fun loadConfig() {
        // A missing file, or JSON that parses to null, gives an empty Maybe. toSingle turns that
        // into an empty map, which is emitted and clears earlier values.
        Maybe.fromCallable<Map<String, String>> {
            appResourcesManager.getFile("config.json")?.let { configFile ->
                configFile.inputStream().bufferedReader().use { reader ->
                    gson.fromJson<Map<String, String>>(reader, mapType)
                }
            }
        }
            .toSingle(emptyMap())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                { t -> logger.error(t) { "Error loading app menu: ${t.message}" } },
                config::onNext
            )
    }

    private fun registerLocaleChangeListener() {
        application.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                logger.debug { "Locale changed, reloading config" }
                loadConfig()
            }
        }, IntentFilter(Intent.ACTION_LOCALE_CHANGED))
    }

    override fun resolve(key: String): String? {
        return config
            .value?.get(key)
    }

    /**
     * Reloads only when the store reports that its content actually changed.
     */
    override fun onUpdated(changed: Boolean) {
        if (changed) loadConfig()
    }

    /**
     * Completes once the processor holds any map, at once if a load has already emitted, even an
     * empty map.
     */
    fun whenLoaded(): Completable {
        return config.take(1L).ignoreElements()
    }
}
