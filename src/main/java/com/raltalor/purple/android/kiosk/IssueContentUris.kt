/*
 * Builds content URIs for issue files under this package's issue content provider authority.
 */
package com.raltalor.purple.android.kiosk

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

interface IssueContentUris {

    companion object {

        fun getAuthority(context: Context) = "${context.packageName}.issuecontentprovider"

        fun buildContentUri(context: Context, issueId: String, fileName: String?): Uri {
            return Uri.Builder().apply {
                scheme(ContentResolver.SCHEME_CONTENT)
                authority(getAuthority(context))
                appendPath(issueId)
                // The issue id is the first path segment. A file name such as "pages/1.html#top"
                // is parsed so that its encoded path is appended unchanged and its fragment is
                // kept. With a null name the URI ends at the issue id.
                fileName?.let { name ->
                    val fileNameUri = Uri.parse(name)
                    appendEncodedPath(fileNameUri.encodedPath)
                    encodedFragment(fileNameUri.fragment)
                }
            }.build()
        }
    }
}
