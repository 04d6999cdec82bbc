/*
 * Builds FeedbackEmailManager from hand-written collaborators and checks the subject, body and
 * config it emits. The resource store serves only a subject template from a temporary folder and
 * errors for every other name, so the body and config fall back to their defaults. The error
 * source records which file names the manager reports. The template is deleted after the first
 * read, and a second read must still give the same subject.
 */
package com.raltalor.purple.android.feedback

import android.app.Application
import android.os.Build
import android.os.Bundle
import com.raltalor.purple.android.TestKiosk
import com.raltalor.purple.android.core.DeviceIdentifier
import com.raltalor.purple.android.fake
import com.raltalor.purple.android.files.FileErrorSource
import com.raltalor.purple.android.kiosk.ContentOpenHandler
import com.raltalor.purple.android.listeners.KioskModule
import com.raltalor.purple.android.listeners.ModuleRegistry
import com.raltalor.purple.android.resourceids.StringIds
import com.raltalor.purple.android.resources.ResourceStore
import com.raltalor.purple.android.tracking.TrackingService
import io.reactivex.Completable
import io.reactivex.Observable
import java.io.File
import java.io.FileNotFoundException
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The feedback mail's subject, body and recipients: downloaded templates first, the app's raw defaults as fallback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedbackEmailTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val app: Application = RuntimeEnvironment.getApplication()

    /** The kiosk as the debug info reads it: its parameters only. */
    private inner class Kiosk : TestKiosk(app) {
        override fun getKioskParameters() = mapOf("Kiosk" to "1.0")
        override suspend fun handleContentOpen(params: ContentOpenHandler.OpenContentParams, customMetadata: Bundle) = false
    }

    @Test
    fun downloadedTemplateWinsAndIsKeptOthersFallBackToTheDefaults() {
        // appName, platform and deviceModel fill in as "Purple", "Android" and Build.MODEL.
        // {{unknown}} has no value and renders as nothing, so the expected subject ends with the
        // model.
        val subject = folder.newFile("email_feedback_subject.mustache").apply { writeText("{{appName}} on {{platform}}, {{deviceModel}}{{unknown}}") }
        val downloaded = object : ResourceStore {
            override fun addListener(listener: ResourceStore.UpdateListener) {}
            override fun getFile(name: String): File? = null
            override fun exists(name: String) = false
            // The subject is served only while its file exists. Every other name errors with
            // FileNotFoundException, which drives the fallback for the body and the config.
            override fun getFileSingle(name: String): Observable<File> =
                if (name == subject.name && subject.exists()) Observable.just(subject) else Observable.error(FileNotFoundException(name))
        }
        val reported = mutableListOf<String>()
        val errors = object : FileErrorSource {
            override fun reportError(error: FileErrorSource.FileError) {
                reported += error.file
            }
            override fun errors(): Observable<FileErrorSource.FileError> = Observable.empty()
        }
        val deviceId = object : DeviceIdentifier {
            override fun getDeviceId() = "device-1"
            override fun init(): Completable = Completable.complete()
        }
        val modules = object : ModuleRegistry {
            override fun getId() = "modules"
            override fun findModule(alias: String): KioskModule? = null
            override fun getModules(): List<KioskModule> = emptyList()
        }
        // Tracking answers getTrackers with an empty list and null for every other call.
        val tracking = fake(TrackingService::class.java) { name, _ -> if (name == "getTrackers") emptyList<Any>() else null }
        val feedback = FeedbackEmailManager(app, downloaded, deviceId, Kiosk(), modules, tracking, errors)

        assertEquals("Purple on Android, ${Build.MODEL}", feedback.getEmailSubject().blockingFirst())
        subject.delete()
        assertEquals("Purple on Android, ${Build.MODEL}", feedback.getEmailSubject().blockingFirst())
        // The default body, trimmed, holds only the version line: the appVersionLabel string
        // followed by 1.0.0.
        assertEquals("${app.getString(StringIds.appVersionLabel)}: 1.0.0", feedback.getEmailBody().blockingFirst().trim())
        // Without a downloaded config, the config carries a default FeedbackEmailRecipients.
        assertEquals(FeedbackEmailConfig(FeedbackEmailRecipients()), feedback.getEmailConfig().blockingFirst())
        // Only the config JSON is reported; neither the absent body template nor the deleted
        // subject is.
        assertEquals(listOf("email_feedback_config.json"), reported)
    }
}
