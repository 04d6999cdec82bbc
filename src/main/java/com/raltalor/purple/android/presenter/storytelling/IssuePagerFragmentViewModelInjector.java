package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.content.ContentStorage;
import com.raltalor.purple.android.kiosk.purchases.BillingService;
import com.raltalor.purple.android.listeners.AppComponent;
import com.raltalor.purple.android.listeners.TrackingListener;
import com.raltalor.purple.android.presenter.storytelling.injection.ShareUrlProvider;

import k.a.a;

/**
 * Holds one provider per member injected into IssuePagerFragment. The static methods assign those
 * members directly.
 */
public final class IssuePagerFragmentViewModelInjector {
    private final a<StorytellingFragmentFactory2> pageLoaderProvider;

    private final a<AppComponent> sessionProvider;

    private final a<ContentStorage> contentStoreProvider;

    private final a<TrackingListener> sessionServiceProvider;

    private final a<StorytellingParams> repositoryProvider;

    private final a<PresenterMode> presenterModeProvider;

    private final a<IssueViewModelFactory<IssuePagerFragmentViewModel>> viewModelProvider;

    private final a<ActionUrlManager> actionUrlManagerProvider;

    private final a<ShareUrlProvider> engineHolderProvider;

    private final a<BillingService> kioskHandlerProvider;

    /**
     * Only stores the providers. This class has no method that resolves them itself.
     */
    public IssuePagerFragmentViewModelInjector(
            a<StorytellingFragmentFactory2> pageLoaderProvider, a<AppComponent> sessionProvider,
            a<ContentStorage> contentStoreProvider,
            a<TrackingListener> sessionServiceProvider,
            a<StorytellingParams> repositoryProvider,
            a<PresenterMode> presenterModeProvider,
            a<IssueViewModelFactory<IssuePagerFragmentViewModel>> viewModelProvider,
            a<ActionUrlManager> actionUrlManagerProvider,
            a<ShareUrlProvider> engineHolderProvider,
            a<BillingService> kioskHandlerProvider) {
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
     * Each static inject method writes a single field of the fragment. The values are not checked,
     * so null is stored as given.
     */
    public static void injectPageLoader(
            IssuePagerFragment instance, StorytellingFragmentFactory2 storytellingFragmentFactory) {
        instance.storytellingFragmentFactory = storytellingFragmentFactory;
    }

    /**
     * Writes the presenterContext field.
     */
    public static void injectSession(IssuePagerFragment instance, AppComponent presenterContext) {
        instance.presenterContext = presenterContext;
    }

    public static void injectContentHandler(
            IssuePagerFragment instance, ContentStorage purpleContentProvider) {
        instance.purpleContentProvider = purpleContentProvider;
    }

    public static void injectService(
            IssuePagerFragment instance, TrackingListener trackingService) {
        instance.trackingService = trackingService;
    }

    public static void injectRepository(
            IssuePagerFragment instance, StorytellingParams issuePagerConfiguration) {
        instance.issuePagerConfiguration = issuePagerConfiguration;
    }

    public static void injectPresenterMode(
            IssuePagerFragment instance, PresenterMode presenterMode) {
        instance.presenterMode = presenterMode;
    }

    /**
     * Sets the factory the fragment uses for its IssuePagerFragmentViewModel.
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
     * Writes the sharingManager field.
     */
    public static void injectEngine(
            IssuePagerFragment instance, ShareUrlProvider sharingManager) {
        instance.sharingManager = sharingManager;
    }

    /**
     * Writes the kioskHandler field.
     */
    public static void injectKioskHandler(
            IssuePagerFragment instance, BillingService kioskHandler) {
        instance.kioskHandler = kioskHandler;
    }
}
