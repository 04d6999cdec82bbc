/*
 * Exposes PresenterModule's fragment factory as a Dagger Factory, held in one lazily created
 * instance.
 */
package com.raltalor.purple.android.presenter.storytelling;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresenterModuleProvider implements Factory<StorytellingFragmentFactory2> {

    @Override
    public StorytellingFragmentFactory2 get() {
        return providePresenterModule();
    }

    public static PresenterModuleProvider getInstance() {
        return Holder.instance;
    }

    /**
     * Each call yields a new factory object from PresenterModule, so sharing a single instance
     * depends on the caller's DoubleCheck wrapper.
     */
    public static StorytellingFragmentFactory2 providePresenterModule() {
        return Preconditions.checkNotNullFromProvides(PresenterModule.providePresenterModule());
    }

    private static final class Holder {

        /**
         * The holder class is loaded on the first getInstance call, so the instance is created
         * then, with initialization guarded by class loading.
         */
        private static final PresenterModuleProvider instance = new PresenterModuleProvider();
    }
}
