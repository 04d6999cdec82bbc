/*
 * Checks that a downloaded issue's files can be read through the app's content resolver at the
 * URIs IssueContentUris builds, and that the name and size columns match the bytes actually
 * streamed. All work runs inside Reader's use block, so the reader is closed when the checks end.
 * Queries and opens run on a single-thread executor, so their exceptions come back wrapped in
 * ExecutionException and the test checks the cause. The closing loop requires
 * FileNotFoundException for an absent file, for a relative path that leaves the issue and for an
 * unknown issue.
 */
package com.raltalor.purple.android.kiosk

import android.provider.OpenableColumns
import com.raltalor.purple.android.presenter.storytelling.AnsweringWebView
import com.raltalor.purple.android.presenter.storytelling.Reader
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
import org.robolectric.annotation.Config

/** A downloaded issue's files served by the manifest's issue content provider, in the app's own wiring. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AnsweringWebView::class])
class IssueFileProviderTest {

    /** Room refuses queries on the main thread, which a test runs on. */
    private fun <T> offMainThread(body: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { body() }).get()

    @Test
    fun downloadedIssueFileIsServedWithNameAndSize() {
        // the catalog's free issue downloaded through the kiosk page's single _catalog.startDownload
        Reader("iss-stories-1").use {
            val app = RuntimeEnvironment.getApplication()
            val uri = IssueContentUris.buildContentUri(app, "iss-stories-1", "page-2.html")
            // The projection lists SIZE first and DISPLAY_NAME second, so column 1 is read as the
            // name and column 0 as the size; reordering the array would swap them.
            val (name, size) = offMainThread {
                app.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE, OpenableColumns.DISPLAY_NAME), null, null, null)!!.use {
                    it.moveToFirst()
                    it.getString(1) to it.getLong(0)
                }
            }
            val bytes = offMainThread { app.contentResolver.openInputStream(uri)!!.use { it.readBytes() } }
            assertEquals("page-2.html", name)
            // The SIZE column is compared with the length of the bytes read from the stream, not
            // with a fixed number, so the reported and delivered sizes must agree.
            assertEquals(bytes.size.toLong(), size)
            assertEquals("<html><body><p>A short story.</p></body></html>", String(bytes))
            // on the main thread a query without projection answers from the uri alone
            app.contentResolver.query(uri, null, null, null, null)!!.use { assertTrue(it.moveToFirst() && it.getString(0) == "page-2.html") }

            // a file the issue lacks, a path climbing out of the issue and an issue the catalog lacks are not found
            for (missing in listOf(IssueContentUris.buildContentUri(app, "iss-stories-1", "page-9.html"),
                    IssueContentUris.buildContentUri(app, "iss-stories-1", "../../shared_prefs/kiosk.xml"),
                    IssueContentUris.buildContentUri(app, "no-such-issue", "page-1.html"))) {
                // An exception thrown on the executor thread arrives as ExecutionException and is
                // unwrapped to its cause. An open that does not throw yields null, which fails the
                // is-check below.
                val failure = try { offMainThread { app.contentResolver.openInputStream(missing) }; null } catch (e: ExecutionException) { e.cause }
                assertTrue("$missing: $failure", failure is FileNotFoundException)
            }
        }
    }
}
