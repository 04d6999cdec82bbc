/*
 * Supplies IssueCleanupViewModel instances for injection. create() wraps providers for a
 * KioskDownloadController, a ContentManager and a KioskContentSource. get() resolves all three and
 * hands them to newInstance(), which calls the view model constructor. When the three values are
 * already resolved, newInstance can be used directly without a factory instance.
 */
package com.raltalor.purple.android.ui.settings;

import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.kiosk.KioskDownloadController;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory producing a fresh IssueCleanupViewModel per get(), despite the class name
 * referring to DeleteContentPreference.
 */
public final class IssueCleanupViewModel_Factory implements Factory<IssueCleanupViewModel> {
    /**
     * Supplies the download controller, the first constructor argument of the view model.
     */
    private final Provider<KioskDownloadController> kioskDownloadControllerProvider;

    /**
     * Supplies the ContentManager, the second argument.
     */
    private final Provider<ContentManager> contentManagerProvider;

    /**
     * Supplies the KioskContentSource, the third argument.
     */
    private final Provider<KioskContentSource> kioskContentSourceProvider;

    /**
     * Only stores the providers. The parameter order matches create() and newInstance(), so two of
     * the three dependencies cannot be swapped silently.
     */
    public IssueCleanupViewModel_Factory(
        Provider<KioskDownloadController> kioskDownloadControllerProvider,
        Provider<ContentManager> contentManagerProvider,
        Provider<KioskContentSource> kioskContentSourceProvider) {
        this.kioskDownloadControllerProvider = kioskDownloadControllerProvider;
        this.contentManagerProvider = contentManagerProvider;
        this.kioskContentSourceProvider = kioskContentSourceProvider;
    }

    /**
     * Static creation entry point; it only wraps the providers and resolves none of them until
     * get().
     */
    public static IssueCleanupViewModel_Factory create(
        Provider<KioskDownloadController> kioskDownloadControllerProvider,
        Provider<ContentManager> contentManagerProvider,
        Provider<KioskContentSource> kioskContentSourceProvider) {
        return new IssueCleanupViewModel_Factory(kioskDownloadControllerProvider, contentManagerProvider, kioskContentSourceProvider);
    }

    /**
     * Builds the view model from already resolved dependencies; argument order must match the
     * IssueCleanupViewModel constructor: download controller, content manager, content source.
     */
    public static IssueCleanupViewModel newInstance(
        KioskDownloadController kioskDownloadController, ContentManager contentManager,
        KioskContentSource kioskContentSource) {
        return new IssueCleanupViewModel(kioskDownloadController, contentManager, kioskContentSource);
    }

    @Override
    public IssueCleanupViewModel get() {
        // All three providers are resolved on each call, in declaration order, so any scoping or
        // side effects of those providers repeat per view model.
        return newInstance(this.kioskDownloadControllerProvider.get(), this.contentManagerProvider.get(), this.kioskContentSourceProvider.get());
    }
}
