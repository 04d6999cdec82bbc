package com.raltalor.purple.android.kiosk

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.raltalor.purple.android.PurpleApplication
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.di.util.MainThreadUtils
import java.io.File
import java.io.FileNotFoundException
import mu.KLogging

/**
 * this provider allows access to local content by stable content:// urls.
 */
class PurpleIssueContentFileProvider : ContentProvider(), IssueContentUris {

    companion object : KLogging() {

        /**
         * Columns reported when query gets a null projection off the main thread.
         */
        private val DEFAULT_PROJECTION = arrayOf(
            OpenableColumns.DISPLAY_NAME,
            OpenableColumns.SIZE
        )
    }

    /**
     * Lazy because a ContentProvider has no context until it is attached; checkNotNull throws
     * IllegalStateException if this is read earlier.
     */
    private val application: PurpleApplication by lazy {
        checkNotNull(context).applicationContext as PurpleApplication
    }

    private val storage: KioskBase by lazy {
        application.appComponent.kioskBase()
    }

    private val pathBuilder: KioskRepository by lazy {
        storage.kioskScreen
    }

    private val contentRepository: KioskContentSource by lazy {
        storage.contentDownloader
    }

    /**
     * For a URI with path 42/pages/1.html, the id is 42 and the relative path is pages/1.html.
     * blockingGet blocks the calling thread until the issue loads, and a null issue becomes
     * FileNotFoundException.
     */
    private fun resolveFile(uri: Uri): File {
        val id = uri.pathSegments[0]
        val path = getRelativePath(uri)

        val issue = contentRepository.loadIssue(id).blockingGet()
            ?: throw FileNotFoundException()

        val issueContent = pathBuilder.getIssueContent(issue.contentId)
        // Both paths are canonicalized so ".." segments and symlinks are resolved before the
        // containment check; a relative path such as ../other/x ends up outside baseDir and is
        // refused. File.startsWith compares whole path components, so a sibling directory sharing
        // a name prefix does not match.
        val baseDir = File(issueContent.getPath(".")).canonicalFile
        val file = File(issueContent.getPath(path)).canonicalFile

        if (!file.startsWith(baseDir)) {
            throw FileNotFoundException()
        }

        return file
    }

    private fun getRelativePath(uri: Uri) =
        // everything except the first (issue id) path segment
        uri.pathSegments.subList(1, uri.pathSegments.size).joinToString("/")

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException("No external deletes")
    }

    /**
     * Any failure, such as subList on a URI without path segments, yields null; an unrecognized
     * extension falls back to application/octet-stream.
     */
    override fun getType(uri: Uri) = try {

        val path = getRelativePath(uri)
        val extension = File(path).extension

        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: "application/octet-stream"

    } catch (e: Exception) {
        null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("No external inserts")
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        // Delegates with no cancellation signal.
        return openFile(uri, mode, null)
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // On the main thread with no projection, only the last path segment is returned as the
        // display name, skipping resolveFile's blocking issue load; no size is offered there.
        return if (MainThreadUtils.isMainThread() && projection == null) {
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME), 1).apply {
                addRow(arrayOf(uri.lastPathSegment))
            }
        } else {

            val projectionWithDefaultFields = projection ?: DEFAULT_PROJECTION

            val file = resolveFile(uri)

            // The cursor is built from the projection itself rather than from columns, so unknown
            // column names still appear, with null values.
            val columns = arrayOfNulls<String>(projectionWithDefaultFields.size)
            val values = arrayOfNulls<Any>(projectionWithDefaultFields.size)

            // values keep the position of their column; unknown columns stay null
            var i = 0
            for (field in projectionWithDefaultFields) {
                when (field) {
                    OpenableColumns.DISPLAY_NAME -> {
                        columns[i] = OpenableColumns.DISPLAY_NAME
                        values[i] = file.name
                    }
                    OpenableColumns.SIZE -> {
                        columns[i] = OpenableColumns.SIZE
                        values[i] = file.length()
                    }
                }
                i++
            }

            MatrixCursor(projectionWithDefaultFields, 1).apply {
                addRow(values)
            }
        }
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw UnsupportedOperationException("No external updates")
    }

    override fun openFile(uri: Uri, mode: String, signal: CancellationSignal?)
            : ParcelFileDescriptor {

        // The requested mode is not consulted; the descriptor is always opened read-only.
        return ParcelFileDescriptor.open(
            resolveFile(uri),
            ParcelFileDescriptor.MODE_READ_ONLY
        )
    }
}
