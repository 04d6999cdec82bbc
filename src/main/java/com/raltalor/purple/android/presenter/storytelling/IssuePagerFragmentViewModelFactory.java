/*
 * Dagger factory that builds IssuePagerFragmentViewModel instances. create only stores six
 * providers. Each get() resolves all of them and hands the values to newInstance, so every call
 * yields a new view model. newInstance can also be called directly with resolved values, skipping
 * the providers. Nothing here caches or checks the values, so whatever a provider returns reaches
 * the view model constructor unchanged.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.bookmarks.BookmarkRepository;
import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.kiosk.ContentOpenHandler;
import com.raltalor.purple.android.listeners.AppComponent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IssuePagerFragmentViewModelFactory
        implements Factory<IssuePagerFragmentViewModel> {
    private final Provider<StorytellingParams> dataSourceProvider;

    private final Provider<AppComponent> sessionProvider;

    private final Provider<KioskContentSource> issueStoreProvider;

    private final Provider<PresenterMode> presenterModeProvider;

    private final Provider<BookmarkRepository> bookmarkManagerProvider;

    /**
     * Supplies OpenContentParams, which is passed last to the view model constructor.
     */
    private final Provider<ContentOpenHandler.OpenContentParams> contentOpenHandlerProvider;

    public IssuePagerFragmentViewModelFactory(
            Provider<StorytellingParams> dataSourceProvider, Provider<AppComponent> sessionProvider,
            Provider<KioskContentSource> issueStoreProvider,
            Provider<PresenterMode> presenterModeProvider,
            Provider<BookmarkRepository> bookmarkManagerProvider,
            Provider<ContentOpenHandler.OpenContentParams> contentOpenHandlerProvider) {
        this.dataSourceProvider = dataSourceProvider;
        this.sessionProvider = sessionProvider;
        this.issueStoreProvider = issueStoreProvider;
        this.presenterModeProvider = presenterModeProvider;
        this.bookmarkManagerProvider = bookmarkManagerProvider;
        this.contentOpenHandlerProvider = contentOpenHandlerProvider;
    }

    @Override
    public IssuePagerFragmentViewModel get() {
        // Providers are resolved in constructor parameter order; whether dependencies are shared
        // between view models depends only on what each provider returns.
        return newInstance(
                dataSourceProvider.get(),
                sessionProvider.get(),
                issueStoreProvider.get(),
                presenterModeProvider.get(),
                bookmarkManagerProvider.get(),
                contentOpenHandlerProvider.get());
    }

    /**
     * Stores the providers without resolving any; resolution happens on each get.
     */
    public static IssuePagerFragmentViewModelFactory create(
            Provider<StorytellingParams> dataSourceProvider, Provider<AppComponent> sessionProvider,
            Provider<KioskContentSource> issueStoreProvider,
            Provider<PresenterMode> presenterModeProvider,
            Provider<BookmarkRepository> bookmarkManagerProvider,
            Provider<ContentOpenHandler.OpenContentParams> contentOpenHandlerProvider) {
        return new IssuePagerFragmentViewModelFactory(
                dataSourceProvider,
                sessionProvider,
                issueStoreProvider,
                presenterModeProvider,
                bookmarkManagerProvider,
                contentOpenHandlerProvider);
    }

    /**
     * Maps its arguments one-to-one, in order, onto the IssuePagerFragmentViewModel constructor.
     * Names here differ from types: dataSource is StorytellingParams, session is AppComponent and
     * issueStore is KioskContentSource. Match by type when editing.
     */
    public static IssuePagerFragmentViewModel newInstance(
            StorytellingParams dataSource,
            AppComponent session,
            KioskContentSource issueStore,
            PresenterMode presenterMode,
            BookmarkRepository bookmarkManager,
            ContentOpenHandler.OpenContentParams openContentParams) {
        return new IssuePagerFragmentViewModel(
                dataSource,
                session,
                issueStore,
                presenterMode,
                bookmarkManager,
                openContentParams);
    }
}
