/*
 * Supplies StorytellingParams by passing the Application from its provider to
 * StorytellingModule.createPresenterConfig. That method merges the module's Bundle arguments with
 * boolean flags read from the app's resources. A new params object is built on every get() call.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterConfigFactory implements Factory<StorytellingParams> {
    private final StorytellingModule module;

    private final Provider<Application> contextProvider;

    public PresenterConfigFactory(StorytellingModule module,
                                  Provider<Application> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static PresenterConfigFactory create(StorytellingModule module,
                                                Provider<Application> contextProvider) {
        return new PresenterConfigFactory(module, contextProvider);
    }

    public static StorytellingParams providePresenterConfig(StorytellingModule instance,
                                                            Application context) {
        // A null params object becomes a NullPointerException here rather than reaching the
        // presenter.
        return Preconditions.checkNotNullFromProvides(instance.createPresenterConfig(context));
    }

    @Override
    public StorytellingParams get() {
        return providePresenterConfig(module, contextProvider.get());
    }
}
