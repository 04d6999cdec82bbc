package com.raltalor.purple.android.content;

import com.raltalor.purple.android.commons.bundle.ContentBundle;

import io.reactivex.Single;

/**
 * Interface for a {@link ContentBundleProvider} used to load the content bundle.
 */
public interface ContentBundleProvider {
    /**
     * This loads the content bundle asynchronously from the given storage.
     */
    Single<ContentBundle> loadBundle(ContentStorage db);
}
