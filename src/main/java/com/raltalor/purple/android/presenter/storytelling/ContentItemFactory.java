/*
 * Supplies the ContentStorage for the current content. It fetches a KioskRepository from its
 * provider and hands it to StorytellingModule.loadContentItem, which looks up the issue content by
 * the module's content id. The factory stores nothing, so every get() call repeats the lookup.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.content.ContentStorage;
import com.raltalor.purple.android.kiosk.KioskRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentItemFactory implements Factory<ContentStorage> {
    private final StorytellingModule module;

    private final Provider<KioskRepository> kioskRepositoryProvider;

    public ContentItemFactory(StorytellingModule module,
                              Provider<KioskRepository> kioskRepositoryProvider) {
        this.module = module;
        this.kioskRepositoryProvider = kioskRepositoryProvider;
    }

    public static ContentItemFactory create(StorytellingModule module,
                                            Provider<KioskRepository> kioskRepositoryProvider) {
        return new ContentItemFactory(module, kioskRepositoryProvider);
    }

    public static ContentStorage provideContentItem(StorytellingModule instance,
                                                    KioskRepository kioskRepository) {
        // A null from loadContentItem ends here in a NullPointerException instead of reaching
        // whatever asked for the ContentStorage.
        return Preconditions.checkNotNullFromProvides(instance.loadContentItem(kioskRepository));
    }

    @Override
    public ContentStorage get() {
        return provideContentItem(module, kioskRepositoryProvider.get());
    }
}
