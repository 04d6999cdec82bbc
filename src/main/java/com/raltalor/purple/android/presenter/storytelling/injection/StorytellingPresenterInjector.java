/*
 * Keeps providers for a StorytellingParams and a ShareUrlProvider, and offers static helpers that
 * write such values straight into fields of a MultiPageShareDialogFragment.
 */
package com.raltalor.purple.android.presenter.storytelling.injection;

import com.raltalor.purple.android.presenter.storytelling.StorytellingParams;
import javax.inject.Provider;

public final class StorytellingPresenterInjector {

    private final Provider<StorytellingParams> presenterProvider;
    private final Provider<ShareUrlProvider> adapterProvider;

    public StorytellingPresenterInjector(Provider<StorytellingParams> presenterProvider, Provider<ShareUrlProvider> adapterProvider) {
        this.presenterProvider = presenterProvider;
        this.adapterProvider = adapterProvider;
    }

    public static void injectPresenter(MultiPageShareDialogFragment fragment, StorytellingParams presenter) {
        // Overwrites whatever issuePagerConfiguration held. The fragment field has to be reachable
        // from this package for this assignment to compile.
        fragment.issuePagerConfiguration = presenter;
    }

    public static void injectAdapter(MultiPageShareDialogFragment fragment, ShareUrlProvider adapter) {
        // Replaces the fragment's current sharingManager with the given provider.
        fragment.sharingManager = adapter;
    }
}
