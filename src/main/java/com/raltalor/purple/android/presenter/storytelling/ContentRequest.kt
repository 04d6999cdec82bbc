/*
 * Holds a content id and name; getIssueId derives the issue id from the content id, and
 * asBundleLoader returns the loader it is given unchanged, typed as a ContentBundleProvider.
 */
package com.raltalor.purple.android.presenter.storytelling

import com.raltalor.purple.android.content.ContentBundleProvider
import com.raltalor.purple.android.content.DefaultContentBundleLoader
import com.raltalor.purple.android.kiosk.purple.model.getIssueIdFromContentId

class ContentRequest(val contentId: String, val contentName: String) {

    fun asBundleLoader(purpleContentBundleLoader: DefaultContentBundleLoader): ContentBundleProvider {
        return purpleContentBundleLoader
    }

    fun getIssueId(): String {
        return getIssueIdFromContentId(contentId)
    }
}
