/*
 * Holds providers for a ContentManager and a KioskContentSource and offers static setters that
 * write given instances into the fields of a MoveContentPreference.
 */
package com.raltalor.purple.android.ui.settings;

import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.KioskContentSource;
import javax.inject.Provider;

public final class MoveContentPreference_MembersInjector {
    private final Provider<ContentManager> contentManagerProvider;

    private final Provider<KioskContentSource> contentSourceProvider;

    /**
     * The providers are kept unresolved, and the static setters take their values directly.
     */
    public MoveContentPreference_MembersInjector(Provider<ContentManager> contentManagerProvider,
            Provider<KioskContentSource> contentSourceProvider) {
        this.contentManagerProvider = contentManagerProvider;
        this.contentSourceProvider = contentSourceProvider;
    }

    public static void injectContentManager(MoveContentPreference instance,
            ContentManager contentManager) {
        instance.contentManager = contentManager;
    }

    public static void injectKioskContentSource(MoveContentPreference instance,
            KioskContentSource contentSource) {
        // The source lands in the field named downloadableIssueService, which is not named after
        // KioskContentSource.
        instance.downloadableIssueService = contentSource;
    }
}
