/*
 * Holds providers for a ContentManager and a KioskContentSource and offers static setters that put
 * given instances into the fields of a DeleteContentPreference.
 */
package com.raltalor.purple.android.ui.settings;

import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.KioskContentSource;
import javax.inject.Provider;

public final class DeleteContentPreference_MembersInjector {
    private final Provider<ContentManager> contentManagerProvider;

    private final Provider<KioskContentSource> storageManagerProvider;

    /**
     * The providers are only stored here, and neither static setter reads them.
     */
    public DeleteContentPreference_MembersInjector(
        Provider<ContentManager> contentManagerProvider,
        Provider<KioskContentSource> storageManagerProvider) {
        this.contentManagerProvider = contentManagerProvider;
        this.storageManagerProvider = storageManagerProvider;
    }

    public static void injectContentManager(DeleteContentPreference instance,
            ContentManager contentManager) {
        instance.contentManager = contentManager;
    }

    public static void injectKioskContentSource(DeleteContentPreference instance,
            KioskContentSource storageManager) {
        // The KioskContentSource goes into the field named downloadableIssueService, so preference
        // code that reads that field gets this source.
        instance.downloadableIssueService = storageManager;
    }
}
