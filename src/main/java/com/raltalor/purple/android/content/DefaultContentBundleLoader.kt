/*
 * Loads a ContentBundle for a given ContentStorage by delegating directly to BundleUtils and
 * returning its Single unchanged.
 */
package com.raltalor.purple.android.content

import com.raltalor.purple.android.commons.bundle.BundleUtils
import com.raltalor.purple.android.commons.bundle.ContentBundle
import io.reactivex.Single

class DefaultContentBundleLoader : ContentBundleProvider {
    override fun loadBundle(contentProvider: ContentStorage): Single<ContentBundle> =
        BundleUtils.loadContentBundle(contentProvider)
}
