/*
 * Finds the directories usable for content and turns each into a Storage with a persistent id.
 * loadEntries first takes the app's primary external files directory. On API 21 and later it adds
 * every other external files directory, typed by whether it is removable. If no internal storage
 * resulted, it falls back to the private files directory. createStorage makes sure a "content"
 * subdirectory exists and reads or creates its info.json id through readStorageId, dropping the
 * directory with a log entry if anything fails.
 */
package com.raltalor.purple.android.content.manager

import android.app.Application
import android.os.Build
import android.os.Environment
import com.google.gson.Gson
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.content.manager.database.StorageType
import com.raltalor.purple.android.logging.CrashLogger
import io.reactivex.Single
import java.io.File
import java.io.IOException
import mu.KLogging

class AndroidStorageProvider(private val application: Application) : ContentListProvider {

    private val gsonLazy: Lazy<Gson> = lazy {
        Gson()
    }

    private val gson by gsonLazy

    override fun loadEntries(): Single<List<Storage>> {
        // fromCallable defers all filesystem work until subscription and turns any exception
        // thrown outside createStorage into an error of the Single.
        return Single.fromCallable {
            val list = arrayListOf<Storage>()
            // internal storage (getExternalFilesDir(null))
            val externalFilesDir = application.getExternalFilesDir(null)
            if (externalFilesDir != null) {
                val storage = createStorage(externalFilesDir, StorageType.INTERNAL)
                if (storage != null) {
                    list.add(storage)
                }
            }
            // Level 21+ storages
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val files = application.getExternalFilesDirs(null)
                // Skips null entries, which stand for unavailable volumes, and skips the primary
                // directory already added above, so it is not listed twice.
                files.filterNotNull().filter { it != externalFilesDir }.forEach {
                    val isRemovable = Environment.isExternalStorageRemovable(it)

                    // Non-removable secondary volumes count as INTERNAL, which also satisfies the
                    // fallback check below.
                    val type = if (isRemovable) StorageType.EXTERNAL else StorageType.INTERNAL
                    val storage = createStorage(it, type)
                    if (storage != null) {
                        list.add(storage)
                    }
                }
            }
            // Example: if only a removable card produced a Storage, hasInternal is false and
            // filesDir is appended as a second, INTERNAL entry.
            val hasInternal = list.any { it.type == StorageType.INTERNAL }
            if (!hasInternal) {
                CrashLogger.logMessage("Fallback to internal storage")
                // hard fallback to internal storage(s)
                val filesDir = application.filesDir
                val storage = createStorage(filesDir, StorageType.INTERNAL)
                if (storage != null) {
                    list.add(storage)
                }
            }

            list
        }
    }

    /**
     * Returns null instead of throwing, so one unusable directory does not abort the whole list.
     */
    private fun createStorage(file: File, type: StorageType): Storage? {
        return try {
            val storageUid = readStorageId(file)
            val path = getContentDir(file).path
            Storage(storageUid, path, type)
        } catch (t: Exception) {
            logger.warn(t) { "Could not init external files dir: ${t.message}" }
            CrashLogger.logMessage("Could not init external files dir: ${t.message}")
            null
        }
    }

    private fun getContentDir(basePath: File): File {
        val contentDir = File(basePath, "content")
        // The result of mkdirs is ignored. If creation fails, writing info.json fails later, and
        // createStorage then returns null.
        if (!contentDir.isDirectory) {
            contentDir.mkdirs()
        }
        return contentDir
    }


    /**
     * Returns the id stored in content/info.json. If the file is absent or cannot be parsed, it
     * writes a fresh StorageInfo and returns that id instead. A corrupt file is deleted first, and
     * an IOException is thrown if the deletion fails.
     */
    @Throws(IOException::class)
    private fun readStorageId(file: File): String {
        val contentDir = getContentDir(file)
        val infoFile = File(contentDir, "info.json")
        if (infoFile.exists()) {
            try {
                val storageInfo = infoFile.bufferedReader().use {
                    gson.fromJson(infoFile.readText(), AndroidStorageManager.StorageInfo::class.java)
                }
                return storageInfo.id
            } catch (e: Exception) {
                // we will overwrite the file
                if (!infoFile.delete()) {
                    logger.warn(e) { "Could not delete storage paths json: $infoFile" }
                    CrashLogger.logMessage("Could not delete storage paths json: $infoFile")
                    throw IOException("Could not delete storage paths json: $infoFile")
                }
            }
        }
        // create new
        val storageInfo = AndroidStorageManager.StorageInfo()
        // Persists the id assigned by StorageInfo's no-argument constructor, so later loads of the
        // same directory read it back.
        infoFile.bufferedWriter().use {
            gson.toJson(storageInfo, it)
        }
        return storageInfo.id
    }

    companion object : KLogging()
}
