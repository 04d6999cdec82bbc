package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.content.ContentBundleProvider;
import com.raltalor.purple.android.content.DefaultContentBundleLoader;

import h.b.d;
import h.b.g_2;

import k.a.a;

/**
 * Supplies the content bundle provider for one request, using the loader passed in.
 */
public final class ContentRepositoryFactory implements d<ContentBundleProvider> {

    private final ContentRequest request;

    private final a<DefaultContentBundleLoader> interfaceProvider;

    public ContentRepositoryFactory(ContentRequest request, a<DefaultContentBundleLoader> interfaceProvider) {
        this.request = request;
        this.interfaceProvider = interfaceProvider;
    }

    @Override
    public ContentBundleProvider get() {
        return provideContentBundleProvider(request, interfaceProvider.get());
    }

    public static ContentRepositoryFactory create(final ContentRequest request, a<DefaultContentBundleLoader> interfaceProvider) {
        return new ContentRepositoryFactory(request, interfaceProvider);
    }

    /**
     * The request is handed the loader first, for its side effect; the same loader is then
     * returned as the provider.
     */
    public static ContentBundleProvider provideContentBundleProvider(ContentRequest request, DefaultContentBundleLoader interfaceProvider) {
        request.asBundleLoader(interfaceProvider);
        return g_2.e(interfaceProvider);
    }

}
