/*
 * Sets dependencies on an IssuePagerFragment, one static method per field. Each method is a single
 * assignment that overwrites the current value with no null check. The constructor stores ten
 * providers, one for each injected type, in the same order as the methods. Method and parameter
 * names often differ from the field they set, so trace by field name when following a dependency
 * into the fragment.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.content.ContentStorage;
import com.raltalor.purple.android.kiosk.purchases.BillingService;
import com.raltalor.purple.android.listeners.AppComponent;
import com.raltalor.purple.android.listeners.TrackingListener;
import com.raltalor.purple.android.presenter.storytelling.injection.ShareUrlProvider;

import javax.inject.Provider;

public final class IssuePagerFragmentViewModelInjector {
    private final Provider<StorytellingFragmentFactory2> pageLoaderProvider;

    private final Provider<AppComponent> sessionProvider;

    private final Provider<ContentStorage> contentStoreProvider;

    private final Provider<TrackingListener> sessionServiceProvider;

    private final Provider<StorytellingParams> repositoryProvider;

    private final Provider<PresenterMode> presenterModeProvider;

    private final Provider<IssueViewModelFactory<IssuePagerFragmentViewModel>> viewModelProvider;

    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    private final Provider<ShareUrlProvider> engineHolderProvider;

    private final Provider<BillingService> kioskHandlerProvider;

    /**
     * Only stores the providers; none is queried here.
     */
    public IssuePagerFragmentViewModelInjector(
            Provider<StorytellingFragmentFactory2> pageLoaderProvider, Provider<AppComponent> sessionProvider,
            Provider<ContentStorage> contentStoreProvider,
            Provider<TrackingListener> sessionServiceProvider,
            Provider<StorytellingParams> repositoryProvider,
            Provider<PresenterMode> presenterModeProvider,
            Provider<IssueViewModelFactory<IssuePagerFragmentViewModel>> viewModelProvider,
            Provider<ActionUrlManager> actionUrlManagerProvider,
            Provider<ShareUrlProvider> engineHolderProvider,
            Provider<BillingService> kioskHandlerProvider) {
        this.pageLoaderProvider = pageLoaderProvider;
        this.sessionProvider = sessionProvider;
        this.contentStoreProvider = contentStoreProvider;
        this.sessionServiceProvider = sessionServiceProvider;
        this.repositoryProvider = repositoryProvider;
        this.presenterModeProvider = presenterModeProvider;
        this.viewModelProvider = viewModelProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.engineHolderProvider = engineHolderProvider;
        this.kioskHandlerProvider = kioskHandlerProvider;
    }

    /**
     * Assigns the fragment's field directly from this class, so that field must stay non-private
     * and the fragment must stay in this package; the same holds for every method below.
     */
    public static void injectPageLoader(
            IssuePagerFragment instance, StorytellingFragmentFactory2 storytellingFragmentFactory) {
        instance.storytellingFragmentFactory = storytellingFragmentFactory;
    }

    /**
     * The AppComponent lands in the fragment's presenterContext field, not a field named session.
     */
    public static void injectSession(IssuePagerFragment instance, AppComponent presenterContext) {
        instance.presenterContext = presenterContext;
    }

    /**
     * Sets purpleContentProvider, whose type is ContentStorage.
     */
    public static void injectContentHandler(
            IssuePagerFragment instance, ContentStorage purpleContentProvider) {
        instance.purpleContentProvider = purpleContentProvider;
    }

    public static void injectService(
            IssuePagerFragment instance, TrackingListener trackingService) {
        instance.trackingService = trackingService;
    }

    /**
     * The StorytellingParams goes into the issuePagerConfiguration field.
     */
    public static void injectRepository(
            IssuePagerFragment instance, StorytellingParams issuePagerConfiguration) {
        instance.issuePagerConfiguration = issuePagerConfiguration;
    }

    public static void injectPresenterMode(
            IssuePagerFragment instance, PresenterMode presenterMode) {
        instance.presenterMode = presenterMode;
    }

    /**
     * Stores a factory typed to IssuePagerFragmentViewModel, not a view model instance.
     */
    public static void injectViewModel(
            IssuePagerFragment instance,
            IssueViewModelFactory<IssuePagerFragmentViewModel> viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectActionUrlManager(
            IssuePagerFragment instance, ActionUrlManager actionUrlManager) {
        instance.actionUrlManager = actionUrlManager;
    }

    /**
     * The ShareUrlProvider goes into the fragment's sharingManager field.
     */
    public static void injectEngine(
            IssuePagerFragment instance, ShareUrlProvider sharingManager) {
        instance.sharingManager = sharingManager;
    }

    /**
     * Writes to the fragment's billingService field; the kioskHandler name appears only in this
     * class.
     */
    public static void injectKioskHandler(
            IssuePagerFragment instance, BillingService kioskHandler) {
        instance.billingService = kioskHandler;
    }
}
