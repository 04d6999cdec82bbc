package com.raltalor.purple.android.content;

import com.raltalor.purple.android.commons.bundle.ContentBundle;

import io.reactivex.v;

/**
 * Interface for a {@link ContentBundleProvider} used to load the content bundle.
 */
public interface ContentBundleProvider {
    /**
     * This loads the content bundle asynchronously from the given storage.
     */
    v<ContentBundle> loadBundle(ContentStorage db);
}
