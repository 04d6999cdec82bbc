/*
 * Adapts a ContentStorage to the FontResourceStore interface by forwarding each call to the
 * storage. resolvePath, openStream and exists first pass the name through UriUtils.stripScheme, so
 * all three look up the same key. remove passes the raw name to getPath.
 */
package com.raltalor.purple.android.kiosk

import com.raltalor.purple.android.content.ContentStorage
import com.raltalor.purple.android.di.util.UriUtils
import com.raltalor.purple.storytellingengine.android.typeface.FontResourceStore
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream

internal class ContentProviderFileAdapter(private val contentProvider: ContentStorage) :
        FontResourceStore {

    /**
     * Fonts are looked up under the storage's root directory.
     */
    override fun getDirectory(): File {
        return contentProvider.rootDirectory
    }

    override fun resolvePath(filename: String): String? {
        return contentProvider.getPath(UriUtils.stripScheme(filename))
    }

    @Throws(FileNotFoundException::class)
    override fun openStream(filename: String): InputStream? {
        return contentProvider.openStream(UriUtils.stripScheme(filename))
    }

    override fun remove(filename: String) {
        // Only resolves the path; nothing is deleted here.
        contentProvider.getPath(filename)
    }

    override fun exists(filename: String): Boolean {
        return contentProvider.exists(UriUtils.stripScheme(filename))
    }
}
