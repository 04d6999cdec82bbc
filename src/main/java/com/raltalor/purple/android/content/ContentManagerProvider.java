/*
 * Singleton factory for DefaultContentBundleLoader: the nested holder class delays creating the
 * single factory until getInstance is first called, while get returns a new loader every time.
 */
package com.raltalor.purple.android.content;

public final class ContentManagerProvider implements dagger.internal.Factory<DefaultContentBundleLoader> {
    private static final class Holder {
        static final ContentManagerProvider instance = new ContentManagerProvider();
    }

    public static ContentManagerProvider getInstance() {
        return Holder.instance;
    }

    public DefaultContentBundleLoader get() {
        return create();
    }

    public static DefaultContentBundleLoader create() {
        return new DefaultContentBundleLoader();
    }
}
