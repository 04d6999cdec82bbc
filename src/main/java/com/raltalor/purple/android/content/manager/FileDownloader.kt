/*
 * Streams one HTTP response into a file through ProgressInputStream, so the shared ProgressTracker
 * counts every byte read. HTTP errors come back as a response code and message rather than as an
 * exception. A partial file is resumed only when the server answers 206. A cancel leaves whatever
 * was already written on disk.
 */
package com.raltalor.purple.android.content.manager

import androidx.core.os.CancellationSignal
import java.io.File
import java.io.FileOutputStream
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads plain package files, resuming a partly downloaded file with a range request and
 * reporting the bytes to [tracker].
 */
internal class FileDownloader(
    private val httpClient: OkHttpClient,
    private val tracker: ProgressTracker
) {

    /**
     * What the server answered; a cancelled download stops between two reads.
     */
    data class Result(val code: Int, val message: String, val isCancelled: Boolean = false) {
        val isSuccess: Boolean
            get() = code in 200..299 && !isCancelled
    }

    /**
     * Downloads [url] into [destinationFile]. A file shorter than [expectedSize] is continued
     * where it ends when the server answers the range request.
     */
    fun download(url: HttpUrl, destinationFile: File, expectedSize: Long, cancelSignal: CancellationSignal): Result {
        // E.g. with 1000 bytes expected and 400 on disk, the request sends Range bytes=400-. A
        // file that is already 1000 bytes or longer is downloaded again from zero.
        val existing = if (destinationFile.exists() && expectedSize > 0 && destinationFile.length() < expectedSize) {
            destinationFile.length()
        } else 0L
        val request = Request.Builder().url(url).apply {
            if (existing > 0) {
                header("Range", "bytes=$existing-")
            }
        }.build()
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                return Result(response.code, response.message)
            }
            // A server that ignores the Range header answers 200 with the whole body. The file is
            // then overwritten from the start, and no skipped bytes are reported.
            val append = existing > 0 && response.code == 206
            if (append) {
                tracker.addSkippedBytes(existing)
            }
            destinationFile.parentFile?.mkdirs()
            ProgressInputStream(response.body!!.byteStream(), tracker).use { input ->
                FileOutputStream(destinationFile, append).use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    while (true) {
                        // Checked only between reads, so a read that is blocked on the network
                        // finishes before the cancel is seen.
                        if (cancelSignal.isCanceled) {
                            return Result(response.code, response.message, isCancelled = true)
                        }
                        val read = input.read(buffer)
                        if (read < 0) {
                            break
                        }
                        output.write(buffer, 0, read)
                    }
                }
            }
            return Result(response.code, response.message)
        }
    }
}
