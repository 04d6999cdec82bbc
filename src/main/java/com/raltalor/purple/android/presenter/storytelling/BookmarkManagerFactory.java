/*
 * Supplies the BookmarkStore for dependency injection by asking the PresenterContextAccessor for
 * its soft bookmark manager on each get(); a null result makes checkNotNullFromProvides throw a
 * NullPointerException instead of injecting null.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.bookmarks.BookmarkStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BookmarkManagerFactory implements Factory<BookmarkStore> {

    private final PresenterContextAccessor module;

    public BookmarkManagerFactory(PresenterContextAccessor module) {
        this.module = module;
    }

    public static BookmarkManagerFactory create(PresenterContextAccessor module) {
        return new BookmarkManagerFactory(module);
    }

    /**
     * Each call queries the accessor again, so keeping one shared store depends on the DoubleCheck
     * wrapper that StorytellingComponentImpl puts around this factory.
     */
    public static BookmarkStore provideBookmarkManager(PresenterContextAccessor instance) {
        return Preconditions.checkNotNullFromProvides(instance.getSoftBookmarkManager());
    }

    @Override
    public BookmarkStore get() {
        return provideBookmarkManager(module);
    }
}
