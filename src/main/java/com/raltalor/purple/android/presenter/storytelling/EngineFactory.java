/*
 * Builds the FontResourceStore binding from the ContentStorage binding. The content comes from its
 * provider, and StorytellingModule.createEngineSession wraps it in a ContentProviderFileAdapter.
 * EngineWebViewFactory takes a FontResourceStore provider, so this is the kind of value that
 * factory consumes when it assembles the engine configuration.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.content.ContentStorage;
import com.raltalor.purple.storytellingengine.android.typeface.FontResourceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EngineFactory implements Factory<FontResourceStore> {
    private final StorytellingModule module;

    private final Provider<ContentStorage> contentProvider;

    public EngineFactory(StorytellingModule module,
                         Provider<ContentStorage> contentProvider) {
        this.module = module;
        this.contentProvider = contentProvider;
    }

    public static EngineFactory create(StorytellingModule module,
                                       Provider<ContentStorage> contentProvider) {
        return new EngineFactory(module, contentProvider);
    }

    public static FontResourceStore provideEngine(StorytellingModule instance,
                                                  ContentStorage content) {
        // A null session fails here with a NullPointerException rather than later inside the
        // engine setup.
        return Preconditions.checkNotNullFromProvides(instance.createEngineSession(content));
    }

    @Override
    public FontResourceStore get() {
        return provideEngine(module, contentProvider.get());
    }
}
