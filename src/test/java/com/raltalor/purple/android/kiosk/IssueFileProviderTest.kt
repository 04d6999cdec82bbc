package com.raltalor.purple.android.kiosk

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.OpenableColumns
import backend.BackendServer
import backend.PackagesRoute
import com.raltalor.purple.android.PurpleApplication
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.content.manager.AndroidContentManager
import java.io.FileNotFoundException
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A downloaded issue's files served by the manifest's issue content provider, in the app's own wiring. */
@RunWith(RobolectricTestRunner::class)
class IssueFileProviderTest {

    /** Room refuses queries on the main thread, which a test runs on. */
    private fun <T> offMainThread(body: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { body() }).get()

    @Test
    fun downloadedIssueFileIsServedWithNameAndSize() {
        BackendServer.start(8765).use { backend -> // the port of managerBaseUrl in res/values/config.xml
            // the catalog's issue carries the stand-in's demo package as its content
            val served = PackagesRoute.BUNDLES.getValue("demo-issue-1-content")
            backend.graphql.data.issues.getValue("iss-daily-1").apply {
                put("contentBundles", listOf(mapOf("id" to "demo-issue-1-content", "url" to "packages/purple/demo-issue-1-content/${served.fileName}",
                    "contentLength" to served.bytes.size.toString())))
                put("assets", emptyList<Any>())
            }
            val app = RuntimeEnvironment.getApplication() as PurpleApplication
            val kiosk = app.appComponent.kioskBase()
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            shadowOf(Looper.getMainLooper()).idle()
            offMainThread { AndroidContentManager.getInstance(app).initialize().blockingAwait() }
            kiosk.kioskScreen.clear()
            val issue = offMainThread { kiosk.contentDownloader.loadArticle("daily-1").blockingGet() }!!
            offMainThread { kiosk.kioskScreen.startDownloadIssue(kiosk.kioskScreen.currentIssue, issue).blockingAwait() }
            for (i in 0 until 300) {
                if (offMainThread { kiosk.kioskScreen.getPage(issue.contentId, issue.version) }.installState == IssueInstallState.COMPLETELY_INSTALLED) break
                Thread.sleep(100)
            }

            val uri = IssueContentUris.buildContentUri(app, "iss-daily-1", "images/cover.png")
            val (name, size) = offMainThread {
                app.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE, OpenableColumns.DISPLAY_NAME), null, null, null)!!.use {
                    it.moveToFirst()
                    it.getString(1) to it.getLong(0)
                }
            }
            val bytes = offMainThread { app.contentResolver.openInputStream(uri)!!.use { it.readBytes() } }
            assertEquals("cover.png", name)
            assertEquals(bytes.size.toLong(), size)
            assertEquals("PNG stand-in bytes of the cover image", String(bytes))
            // on the main thread a query without projection answers from the uri alone
            app.contentResolver.query(uri, null, null, null, null)!!.use { assertTrue(it.moveToFirst() && it.getString(0) == "cover.png") }

            // a file the issue lacks, a path climbing out of the issue and an issue the catalog lacks are not found
            for (missing in listOf(IssueContentUris.buildContentUri(app, "iss-daily-1", "page-9.html"),
                    IssueContentUris.buildContentUri(app, "iss-daily-1", "../../shared_prefs/kiosk.xml"),
                    IssueContentUris.buildContentUri(app, "no-such-issue", "page-1.html"))) {
                val failure = try { offMainThread { app.contentResolver.openInputStream(missing) }; null } catch (e: ExecutionException) { e.cause }
                assertTrue("$missing: $failure", failure is FileNotFoundException)
            }
        }
    }
}
