package com.raltalor.purple.android.presenter.storytelling;

import h.b.d;
import h.b.g_2;

/**
 * A stateless provider; one shared instance comes from the lazy holder.
 */
public final class PresenterModuleProvider implements d<StorytellingFragmentFactory2> {

    @Override
    public StorytellingFragmentFactory2 get() {
        return providePresenterModule();
    }

    public static PresenterModuleProvider getInstance() {
        return Holder.instance;
    }

    public static StorytellingFragmentFactory2 providePresenterModule() {
        return g_2.e(PresenterModule.providePresenterModule());
    }

    /**
     * The holder class is loaded on first access to getInstance, so the instance is created lazily
     * and without explicit locking.
     */
    private static final class Holder {

        private static final PresenterModuleProvider instance = new PresenterModuleProvider();
    }
}
