/*
 * Supplies StorageUsageViewModel instances for injection. create() wraps a ContentManager provider
 * and a KioskContentSource provider; get() resolves both and calls newInstance(), which builds the
 * view model from already resolved values.
 */
package com.raltalor.purple.android.ui.settings;

import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.KioskContentSource;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory building a new StorageUsageViewModel per get() from a content manager and content
 * source.
 */
public final class StorageUsageViewModel_Factory implements Factory<StorageUsageViewModel> {
    /**
     * Supplies the ContentManager, the first constructor argument.
     */
    private final Provider<ContentManager> contentManagerProvider;

    /**
     * Supplies the KioskContentSource, the second argument.
     */
    private final Provider<KioskContentSource> kioskContentSourceProvider;

    public StorageUsageViewModel_Factory(Provider<ContentManager> contentManagerProvider,
            Provider<KioskContentSource> kioskContentSourceProvider) {
        this.contentManagerProvider = contentManagerProvider;
        this.kioskContentSourceProvider = kioskContentSourceProvider;
    }

    /**
     * Only wraps the providers; neither is resolved until get().
     */
    public static StorageUsageViewModel_Factory create(Provider<ContentManager> contentManagerProvider,
            Provider<KioskContentSource> kioskContentSourceProvider) {
        return new StorageUsageViewModel_Factory(contentManagerProvider, kioskContentSourceProvider);
    }

    /**
     * Arguments must follow the StorageUsageViewModel constructor order: content manager first,
     * then content source.
     */
    public static StorageUsageViewModel newInstance(ContentManager contentManager,
            KioskContentSource kioskContentSource) {
        return new StorageUsageViewModel(contentManager, kioskContentSource);
    }

    @Override
    public StorageUsageViewModel get() {
        // Both providers are resolved on every call, so each view model gets whatever instances
        // their scoping returns.
        return newInstance(this.contentManagerProvider.get(), this.kioskContentSourceProvider.get());
    }
}
