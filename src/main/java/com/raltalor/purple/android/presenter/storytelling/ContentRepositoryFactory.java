/*
 * Provides a ContentBundleProvider from a ContentRequest and a DefaultContentBundleLoader obtained
 * through a Provider. get() pulls a loader from the provider, and provideContentBundleProvider
 * hands it to the request through asBundleLoader and then returns that same loader object as the
 * ContentBundleProvider.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.content.ContentBundleProvider;
import com.raltalor.purple.android.content.DefaultContentBundleLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentRepositoryFactory implements Factory<ContentBundleProvider> {

    private final ContentRequest request;

    private final Provider<DefaultContentBundleLoader> interfaceProvider;

    public ContentRepositoryFactory(ContentRequest request, Provider<DefaultContentBundleLoader> interfaceProvider) {
        this.request = request;
        this.interfaceProvider = interfaceProvider;
    }

    @Override
    public ContentBundleProvider get() {
        return provideContentBundleProvider(request, interfaceProvider.get());
    }

    public static ContentRepositoryFactory create(final ContentRequest request, Provider<DefaultContentBundleLoader> interfaceProvider) {
        return new ContentRepositoryFactory(request, interfaceProvider);
    }

    /**
     * The value returned is the loader argument itself; a null loader still reaches asBundleLoader
     * first and only then fails the not-null check with a NullPointerException.
     */
    public static ContentBundleProvider provideContentBundleProvider(ContentRequest request, DefaultContentBundleLoader interfaceProvider) {
        request.asBundleLoader(interfaceProvider);
        return Preconditions.checkNotNullFromProvides(interfaceProvider);
    }

}
