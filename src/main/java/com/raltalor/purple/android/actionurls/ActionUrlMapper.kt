/*
 * Rewrites incoming action URLs using regex rules read from the deeplink_mappings.json resource.
 * Each resource-store update calls onUpdated, which launches a background load. The load parses
 * the file and swaps the whole rule list under a lock on mappings. mapUrl copies that list under
 * the same lock and tries the rules in order against the full URI string. It returns a copy with
 * the first matching rule's rewrite, or the input unchanged. Load failures are logged and sent to
 * the error reporter rather than thrown.
 */
package com.raltalor.purple.android.actionurls

import android.net.Uri
import com.raltalor.purple.android.files.FileErrorSource
import com.raltalor.purple.android.files.FileErrorSource.FileError
import com.raltalor.purple.android.resources.ResourceStore
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import mu.KLogging

/**
 * A simple API to process an incoming action url and optionally convert it to a different action url.
 */
class ActionUrlMapper @JvmOverloads constructor(
    private val appResourcesManager: ResourceStore,
    private val errorReporter: FileErrorSource,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ResourceStore.UpdateListener {

    init {
        appResourcesManager.addListener(this)
    }

    /**
     * Stays empty until a load finishes. Every read or write goes through synchronized(mappings),
     * so the list itself is the lock.
     */
    val mappings: MutableList<ActionUrlMapping> = ArrayList()

    private val jsonParser: Moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

    @OptIn(ExperimentalStdlibApi::class)
    private val mappingsAdapter: JsonAdapter<List<ActionUrlMapping>> = jsonParser.adapter<List<ActionUrlMapping>>().nonNull()

    /**
     * SupervisorJob keeps the scope usable if one load coroutine fails.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    private fun loadConfiguration() {
        scope.launch {
            val loaded = ArrayList<ActionUrlMapping>()
            try {
                // Replaced whole, so a missing or unreadable file leaves no rules in place.
                val fileFromStore = appResourcesManager.getFile("deeplink_mappings.json")
                if (fileFromStore != null) {
                    // A null parse result throws here and is caught below, so the list ends up
                    // empty and the error is reported.
                    val mappingList = checkNotNull(mappingsAdapter.fromJson(fileFromStore.readText()))
                    logger.info { "Loaded mappings: $mappingList" }
                    loaded.addAll(mappingList)
                }
            } catch (e: Exception) {
                logger.warn { "Error loading mapping: ${e.message}" }
                errorReporter.reportError(FileError("deeplink_mappings.json", e))
            }
            synchronized(mappings) {
                mappings.clear()
                mappings.addAll(loaded)
            }
        }
    }

    fun mapUrl(actionUrl: ActionUrl): ActionUrl {
        val actionUri = actionUrl.actionUri.toString()
        val snapshot = synchronized(mappings) { mappings.toList() }
        return snapshot.fold(actionUrl) { acc: ActionUrl, mapping: ActionUrlMapping ->
            try {
                // The pattern is compiled on every call. An invalid pattern throws, is caught
                // below, and that rule is skipped.
                val regex = Regex(mapping.match)
                val result = regex.matchEntire(actionUri)
                if (result != null) {
                    // $n in the replacement refers to a capture group. A stray $ or backslash
                    // throws, and the rule is skipped.
                    val replaceWith = regex.replace(actionUri, mapping.replacement)
                    logger.info { "Mapped '$actionUri' to '$replaceWith'" }
                    // acc is still the input here, so its parameters carry over unchanged.
                    return acc.copy(actionUri = Uri.parse(replaceWith))
                }
            } catch (e: Exception) {
                logger.warn { "Could not map '$actionUrl' using mapping '$mapping': ${e.message}" }
            }
            acc
        }
    }

    /**
     * Reloads regardless of the changed flag.
     */
    override fun onUpdated(changed: Boolean) {
        loadConfiguration()
    }

    companion object: KLogging()
}
