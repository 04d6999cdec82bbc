/*
 * Dagger factory that builds StorytellingPresenter instances from nine providers. Each get()
 * resolves every provider, constructs the presenter through newInstance and passes it to
 * PresenterResumer.resume before returning it. Presenters obtained through get have all gone
 * through that step, while direct newInstance calls skip it. create only stores the providers;
 * nothing is resolved until get.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.bookmarks.BookmarkStore;
import com.raltalor.purple.android.content.ContentBundleProvider;
import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.kiosk.KioskRepository;
import com.raltalor.purple.android.listeners.TrackingListener;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorytellingStateFactory implements Factory<StorytellingPresenter> {
    private final Provider<PresenterMode> presenterModeProvider;

    private final Provider<ContentBundleProvider> issueDataProvider;

    private final Provider<KioskRepository> kioskContextProvider;

    private final Provider<BookmarkStore> bookmarkManagerProvider;

    private final Provider<TrackingListener> serviceProvider;

    private final Provider<KioskContentSource> issueRepositoryProvider;

    /**
     * Title, issue URL and content URL share the type Provider<String>, so only their position
     * tells them apart; swapping two in any constructor or call still compiles.
     */
    private final Provider<String> issueTitleProvider;

    private final Provider<String> issueUrlProvider;

    private final Provider<String> contentUrlProvider;

    /**
     * Stores the providers in the same order that newInstance takes its arguments.
     */
    public StorytellingStateFactory(Provider<PresenterMode> presenterModeProvider,
            Provider<ContentBundleProvider> issueDataProvider,
            Provider<KioskRepository> kioskContextProvider,
            Provider<BookmarkStore> bookmarkManagerProvider,
            Provider<TrackingListener> serviceProvider,
            Provider<KioskContentSource> issueRepositoryProvider,
            Provider<String> issueTitleProvider,
            Provider<String> issueUrlProvider,
            Provider<String> contentUrlProvider) {
        this.presenterModeProvider = presenterModeProvider;
        this.issueDataProvider = issueDataProvider;
        this.kioskContextProvider = kioskContextProvider;
        this.bookmarkManagerProvider = bookmarkManagerProvider;
        this.serviceProvider = serviceProvider;
        this.issueRepositoryProvider = issueRepositoryProvider;
        this.issueTitleProvider = issueTitleProvider;
        this.issueUrlProvider = issueUrlProvider;
        this.contentUrlProvider = contentUrlProvider;
    }

    @Override
    public StorytellingPresenter get() {
        // All nine providers are queried on every call, so each get returns a new presenter.
        StorytellingPresenter instance =
                newInstance(
                        presenterModeProvider.get(),
                        issueDataProvider.get(),
                        kioskContextProvider.get(),
                        bookmarkManagerProvider.get(),
                        serviceProvider.get(),
                        issueRepositoryProvider.get(),
                        issueTitleProvider.get(),
                        issueUrlProvider.get(),
                        contentUrlProvider.get());
        // Runs before the instance is returned, so no caller of get receives a presenter that has
        // not been passed to PresenterResumer.
        PresenterResumer.resume(instance);
        return instance;
    }

    /**
     * Stores the providers without resolving any; resolution happens on each get.
     */
    public static StorytellingStateFactory create(
            Provider<PresenterMode> presenterModeProvider,
            Provider<ContentBundleProvider> issueDataProvider,
            Provider<KioskRepository> kioskContextProvider,
            Provider<BookmarkStore> bookmarkManagerProvider,
            Provider<TrackingListener> serviceProvider,
            Provider<KioskContentSource> issueRepositoryProvider,
            Provider<String> issueTitleProvider,
            Provider<String> issueUrlProvider,
            Provider<String> contentUrlProvider) {
        return new StorytellingStateFactory(
                presenterModeProvider,
                issueDataProvider,
                kioskContextProvider,
                bookmarkManagerProvider,
                serviceProvider,
                issueRepositoryProvider,
                issueTitleProvider,
                issueUrlProvider,
                contentUrlProvider);
    }

    /**
     * Returns the presenter without calling PresenterResumer.resume; only get adds that step.
     */
    public static StorytellingPresenter newInstance(
            PresenterMode presenterMode, ContentBundleProvider issueData, KioskRepository kioskContext,
            BookmarkStore bookmarkManager, TrackingListener service,
            KioskContentSource issueRepository, String issueTitle, String issueUrl, String contentUrl) {
        return new StorytellingPresenter(
                presenterMode,
                issueData,
                kioskContext,
                bookmarkManager,
                service,
                issueRepository,
                issueTitle,
                issueUrl,
                contentUrl);
    }
}
