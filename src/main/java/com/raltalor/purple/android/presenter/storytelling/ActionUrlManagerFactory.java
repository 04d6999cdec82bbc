/*
 * Hands out the ActionUrlManager held by a PresenterContextAccessor as a Dagger Factory. get()
 * delegates to the static provideActionUrlManager, which reads the accessor on every call and
 * caches nothing.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.actionurls.ActionUrlManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActionUrlManagerFactory implements Factory<ActionUrlManager> {
    private final PresenterContextAccessor accessor;

    public ActionUrlManagerFactory(PresenterContextAccessor presenterContextAccessor) {
        this.accessor = presenterContextAccessor;
    }

    public static ActionUrlManagerFactory create(PresenterContextAccessor presenterContextAccessor) {
        return new ActionUrlManagerFactory(presenterContextAccessor);
    }

    public static ActionUrlManager provideActionUrlManager(PresenterContextAccessor presenterContextAccessor) {
        ActionUrlManager manager = presenterContextAccessor.getActionUrlManager();
        // Throws instead of returning null, so consumers can rely on getting a non-null manager.
        Preconditions.checkNotNullFromProvides(manager);
        return manager;
    }

    @Override
    public ActionUrlManager get() {
        return provideActionUrlManager(this.accessor);
    }
}
