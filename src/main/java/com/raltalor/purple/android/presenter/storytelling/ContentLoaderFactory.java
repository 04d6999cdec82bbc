/*
 * Exposes the MetadataSource returned by PresenterContextAccessor.getMetadataManager as a Dagger
 * binding that needs no other dependencies.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.metadata.MetadataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentLoaderFactory implements Factory<MetadataSource> {
    private final PresenterContextAccessor module;

    public ContentLoaderFactory(PresenterContextAccessor module) {
        this.module = module;
    }

    public static ContentLoaderFactory create(PresenterContextAccessor module) {
        return new ContentLoaderFactory(module);
    }

    public static MetadataSource provideContentLoader(PresenterContextAccessor instance) {
        // A null from getMetadataManager is turned into a NullPointerException, so the binding is
        // never null.
        return Preconditions.checkNotNullFromProvides(instance.getMetadataManager());
    }

    @Override
    public MetadataSource get() {
        // The accessor is queried on each call; nothing is cached in the factory.
        return provideContentLoader(module);
    }
}
