/*
 * Produces the feedback email's config, subject and body as RxJava observables. Each of the three
 * follows the same chain: an in-memory cached value first, otherwise a file from the resource
 * store, otherwise a bundled raw resource. take(1) stops at the first source that emits. Whatever
 * the fetch path emits is stored in the matching cache field, so later subscriptions skip the file
 * and resource reads. Subject and body are cached as raw Mustache templates and are rendered on
 * each emission against app, device, network and version values gathered at that moment.
 */
package com.raltalor.purple.android.feedback

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Build
import com.samskivert.mustache.Mustache
import com.raltalor.purple.android.resourceids.AppMenuResources
import com.raltalor.purple.android.resourceids.StringIds
import com.raltalor.purple.android.core.DeviceIdentifier
import com.raltalor.purple.android.files.FileErrorSource
import com.raltalor.purple.android.kiosk.KioskBase
import com.raltalor.purple.android.listeners.ModuleRegistry
import com.raltalor.purple.android.resources.ResourceStore
import com.raltalor.purple.android.tracking.TrackingService
import com.raltalor.purple.android.ui.debuginfo.DebugInfoBuilder
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.File
import java.util.Locale
import java.util.concurrent.Callable
import androidx.webkit.WebViewCompat
import mu.KLogging

class FeedbackEmailManager(
    private val application: Application,
    private val appResourcesManager: ResourceStore,
    private val deviceIdManager: DeviceIdentifier,
    private val kioskContext: KioskBase,
    private val presenterManager: ModuleRegistry,
    private val trackingManager: TrackingService,
    private val errorReporter: FileErrorSource
) {

    companion object ManagerCompanion : KLogging() {
        private const val configFileName = "email_feedback_config.json"

        private const val subjectTemplateFileName = "email_feedback_subject.mustache"

        private const val bodyTemplateFileName = "email_feedback_body.mustache"
    }

    /**
     * These start null and are set only by the doOnNext in the fetch methods; while a field is
     * null, its cached source completes empty and the fetch path runs.
     */
    private var cachedEmailConfig: FeedbackEmailConfig? = null
    private var cachedEmailSubjectTemplate: String? = null
    private var cachedEmailBodyTemplate: String? = null

    /**
     * concatWith subscribes to the fetch path only after the cached source completes; when the
     * cache emits, take(1) ends the stream first, so no file is read.
     */
    fun getEmailConfig(): Observable<FeedbackEmailConfig> {
        return cachedEmailConfigSource()
            .concatWith(fetchEmailConfig())
            .take(1)
    }

    /**
     * Rendering runs after take(1), so the template comes from cache or fetch but placeholder
     * values such as the connection are read afresh on every subscription. nullValue and
     * defaultValue make null or unknown keys render as empty text, so a template "{{appName}}
     * {{foo}}" yields the app name followed by a single space.
     */
    fun getEmailSubject(): Observable<String> {
        return cachedEmailSubjectTemplateSource()
            .concatWith(fetchEmailSubjectTemplate())
            .take(1)
            .map(Function<String, String> { template ->
                Mustache.compiler()
                    .nullValue("")
                    .defaultValue("")
                    .compile(template)
                    .execute(buildPlaceholders())
            })
    }

    /**
     * Same steps as getEmailSubject, using the body template and its own cache field.
     */
    fun getEmailBody(): Observable<String> {
        return cachedEmailBodyTemplateSource()
            .concatWith(fetchEmailBodyTemplate())
            .take(1)
            .map(Function<String, String> { template ->
                Mustache.compiler()
                    .nullValue("")
                    .defaultValue("")
                    .compile(template)
                    .execute(buildPlaceholders())
            })
    }

    /**
     * defer postpones all reading until subscription; the file result wins over the bundled
     * default, and only that first emitted value is cached. If reading or parsing the default
     * throws, defer turns it into an error for the subscriber.
     */
    private fun fetchEmailConfig(): Observable<FeedbackEmailConfig> {
        return Observable.defer(Callable {
            readConfigFile()
                .concatWith(defaultConfigSource())
                .take(1)
        }).doOnNext(Consumer<FeedbackEmailConfig> { config -> cachedEmailConfig = config })
    }

    /**
     * Subject counterpart of fetchEmailConfig; the chosen template text, not rendered output, goes
     * into the cache.
     */
    private fun fetchEmailSubjectTemplate(): Observable<String> {
        return Observable.defer(Callable {
            readSubjectTemplate()
                .concatWith(defaultSubjectTemplateSource())
                .take(1)
        }).doOnNext(Consumer<String> { template -> cachedEmailSubjectTemplate = template })
    }

    private fun fetchEmailBodyTemplate(): Observable<String> {
        return Observable.defer(Callable {
            readBodyTemplate()
                .concatWith(defaultBodyTemplateSource())
                .take(1)
        }).doOnNext(Consumer<String> { template -> cachedEmailBodyTemplate = template })
    }

    /**
     * Any error from getting, reading or parsing the file is passed to errorReporter with the file
     * name and then swallowed, so the stream completes empty and fetchEmailConfig falls back to
     * the default resource.
     */
    private fun readConfigFile(): Observable<FeedbackEmailConfig> {
        return appResourcesManager.getFileSingle(configFileName)
            .map(ConfigFileReader.instance)
            .map(Function<String, FeedbackEmailConfig> { fileContents ->
                FeedbackEmailConfig.fromJson(fileContents)
            })
            .doOnError(Consumer { throwable ->
                errorReporter.reportError(
                    FileErrorSource.FileError(configFileName, throwable)
                )
            })
            .onErrorResumeNext(Observable.empty())
    }

    /**
     * Unlike readConfigFile, errors here are dropped without being reported; the empty result lets
     * the default subject template take over.
     */
    private fun readSubjectTemplate(): Observable<String> {
        return appResourcesManager.getFileSingle(subjectTemplateFileName)
            .map(SubjectTemplateReader.instance)
            .onErrorResumeNext(Observable.empty())
    }

    private fun readBodyTemplate(): Observable<String> {
        return appResourcesManager.getFileSingle(bodyTemplateFileName)
            .map(BodyTemplateReader.instance)
            .onErrorResumeNext(Observable.empty<String>())
    }

    private fun getConnectionType(): String {
        val connectivityManager = application.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager

        val networkInfo = connectivityManager.activeNetworkInfo
        if (networkInfo != null) {
            // trim drops the trailing space when subtypeName is empty, so a type name WIFI with an
            // empty subtype yields WIFI rather than "WIFI ".
            return "${networkInfo.typeName} ${networkInfo.subtypeName}".trim()
        }
        return "UNKNOWN"
    }

    /**
     * Keys ending in Label come from string resources, as do appName and appVersion; the rest come
     * from Build, the device identifier, the network and the WebView package. osVersion joins
     * release and SDK level, so 10 and 29 give "10 (29)", and platform becomes Android.
     */
    private fun buildPlaceholders(): Map<String, CharSequence?> {
        val resourcesContext = application.resources
        val webViewPackage: PackageInfo? = WebViewCompat.getCurrentWebViewPackage(application)
        val webViewVersion = webViewPackage?.versionName ?: "Unknown"

        return mapOf(
            "appName" to resourcesContext.getString(StringIds.appName),

            "appVersion" to resourcesContext.getString(StringIds.appVersion),
            "appVersionLabel" to resourcesContext.getString(StringIds.appVersionLabel),

            "deviceId" to deviceIdManager.getDeviceId(),
            "deviceIdLabel" to resourcesContext.getString(StringIds.deviceIdLabel),

            "deviceModel" to Build.MODEL,
            "deviceModelLabel" to resourcesContext.getString(StringIds.deviceModelLabel),
            "deviceSectionLabel" to resourcesContext.getString(StringIds.deviceSectionLabel),

            "manufacturer" to Build.MANUFACTURER,
            "manufacturerLabel" to resourcesContext.getString(StringIds.manufacturerLabel),

            "connection" to getConnectionType(),
            "connectionLabel" to resourcesContext.getString(StringIds.connectionLabel),

            "osVersion" to "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})",
            "osVersionLabel" to resourcesContext.getString(StringIds.osVersionLabel),

            "webViewVersion" to webViewVersion,
            "webViewVersionLabel" to resourcesContext.getString(StringIds.webViewVersionLabel),

            "platform" to "android".capitalize(Locale.ROOT),

            "purpleVersionBlock" to DebugInfoBuilder.buildDebugInfo(
                application,
                kioskContext,
                presenterManager.getModules(),
                trackingManager.getTrackers()
            ),
            "versionSectionLabel" to resourcesContext.getString(StringIds.versionSectionLabel)
        )
    }

    /**
     * Opens the raw resource only on subscription, which happens only when the file path emitted
     * nothing; use closes the reader afterwards.
     */
    private fun defaultConfigSource(): Observable<FeedbackEmailConfig> {
        return Observable.defer(
            Callable {
                val json = application.resources
                    .openRawResource(AppMenuResources.defaultEmailConfig)
                    .bufferedReader()
                    .use { it.readText() }
                Observable.just(FeedbackEmailConfig.fromJson(json))
            }
        )
    }

    /**
     * Same deferred read-and-close pattern as defaultConfigSource, returning the template text
     * unrendered.
     */
    private fun defaultSubjectTemplateSource(): Observable<String> {
        return Observable.defer(
            Callable {
                val template = application.resources
                    .openRawResource(AppMenuResources.defaultEmailSubject)
                    .bufferedReader()
                    .use { it.readText() }
                Observable.just(template)
            }
        )
    }

    private fun defaultBodyTemplateSource(): Observable<String> {
        return Observable.defer(
            Callable {
                val template = application.resources
                    .openRawResource(AppMenuResources.defaultEmailBody)
                    .bufferedReader()
                    .use { it.readText() }
                Observable.just(template)
            }
        )
    }

    // Emits the cached value if there is one, otherwise completes without emitting
    private fun cachedEmailConfigSource(): Observable<FeedbackEmailConfig> {
        // defer reads the field at subscription time, so a value cached by an earlier fetch is
        // seen even by an observable built before that fetch.
        return Observable.defer(Callable {
            val config = cachedEmailConfig ?: return@Callable Observable.empty<FeedbackEmailConfig>()
            Observable.just(config)
        })
    }

    private fun cachedEmailSubjectTemplateSource(): Observable<String> {
        return Observable.defer(Callable {
            val template = cachedEmailSubjectTemplate ?: return@Callable Observable.empty<String>()
            Observable.just(template)
        })
    }

    private fun cachedEmailBodyTemplateSource(): Observable<String> {
        return Observable.defer(Callable {
            val template = cachedEmailBodyTemplate ?: return@Callable Observable.empty<String>()
            Observable.just(template)
        })
    }

    /**
     * Single shared mapper that reads the whole file as text; Kotlin's readText decodes it as
     * UTF-8 by default.
     */
    private class ConfigFileReader : Function<File, String> {

        companion object {

            val instance = ConfigFileReader()
        }

        override fun apply(file: File): String {
            return file.readText()
        }
    }

    /**
     * Same whole-file read as ConfigFileReader, used for the subject template.
     */
    private class SubjectTemplateReader : Function<File, String> {

        companion object {

            val instance = SubjectTemplateReader()
        }

        override fun apply(file: File): String {
            return file.readText()
        }
    }

    private class BodyTemplateReader : Function<File, String> {

        companion object {

            val instance = BodyTemplateReader()
        }

        override fun apply(file: File): String {
            return file.readText()
        }
    }
}
