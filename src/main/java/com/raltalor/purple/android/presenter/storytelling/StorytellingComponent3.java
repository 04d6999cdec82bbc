/*
 * Declares the component that injects IssuePagerFragment and MultiPageShareDialogFragment. It
 * exposes an EngineConfig, a MetadataSource and a KioskBase, which are the types
 * EngineWebViewFactory, ContentLoaderFactory and KioskContextFactory supply.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.presenter.storytelling.injection.MultiPageShareDialogFragment;
import com.raltalor.purple.storytellingengine.android.EngineConfig;

public interface StorytellingComponent3 {

    void injectPresenter(IssuePagerFragment target);

    void injectViewCallback(MultiPageShareDialogFragment target);

    EngineConfig getWebEngine();

    MetadataSource getContentLoader();

    KioskBase getKioskContext();

    /**
     * The builder receives the StorytellingModule and the IssuePagerFragment before build();
     * EngineWebViewFactory takes both as inputs.
     */
    interface StorytellingComponentBuilder {

        StorytellingComponentBuilder setPresenterModule(StorytellingModule presenterModule);

        StorytellingComponentBuilder setFragmentModule(IssuePagerFragment fragmentModule);

        StorytellingComponent3 build();
    }
}
