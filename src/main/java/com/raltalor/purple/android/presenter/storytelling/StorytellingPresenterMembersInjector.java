package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.kiosk.KioskRepository;
import com.raltalor.purple.android.listeners.TrackingListener;
import com.raltalor.purple.android.menu.AppMenuPresenter;

import k.a.a;

/**
 * Holds one provider per injectable field of MultiIssueContentPresenterFragment; the static inject
 * methods below each assign a single field directly.
 */
public final class StorytellingPresenterMembersInjector {
    private final a<StorytellingFragmentFactory2> fragmentFactoryProvider;
    private final a<AppMenuPresenter> menuManagerProvider;
    private final a<ActionUrlManager> actionUrlManagerProvider;
    private final a<PresenterMode> presenterModeProvider;
    private final a<KioskRepository> contentManagerProvider;
    private final a<TrackingListener> trackingListenerProvider;
    private final a<IssueViewModelFactory<IssueOpenViewModel>> contentPresenterProvider;

    /**
     * Providers are only stored here; nothing is resolved at construction, so each value is
     * obtained when it is requested.
     */
    public StorytellingPresenterMembersInjector(a<StorytellingFragmentFactory2> fragmentFactoryProvider, a<AppMenuPresenter> menuManagerProvider, a<ActionUrlManager> actionUrlManagerProvider, a<PresenterMode> presenterModeProvider, a<KioskRepository> contentManagerProvider, a<TrackingListener> trackingListenerProvider, a<IssueViewModelFactory<IssueOpenViewModel>> contentPresenterProvider) {
        this.fragmentFactoryProvider = fragmentFactoryProvider;
        this.menuManagerProvider = menuManagerProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.presenterModeProvider = presenterModeProvider;
        this.contentManagerProvider = contentManagerProvider;
        this.trackingListenerProvider = trackingListenerProvider;
        this.contentPresenterProvider = contentPresenterProvider;
    }

    public static void injectFragmentFactory(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, StorytellingFragmentFactory2 storytellingFragmentFactory2) {
        multiIssueContentPresenterFragment.storytellingFragmentFactory = storytellingFragmentFactory2;
    }

    /**
     * Despite the name, the kiosk repository lands in the contentOpener field.
     */
    public static void injectKioskManager(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, KioskRepository kioskRepository) {
        multiIssueContentPresenterFragment.contentOpener = kioskRepository;
    }

    public static void injectMenuManager(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, AppMenuPresenter appMenuPresenter) {
        multiIssueContentPresenterFragment.menu = appMenuPresenter;
    }

    public static void injectActionUrlManager(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, ActionUrlManager actionUrlManager) {
        multiIssueContentPresenterFragment.actionUrlManager = actionUrlManager;
    }

    /**
     * Despite the name, this sets the tracking listener, not a content repository.
     */
    public static void injectContentRepository(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, TrackingListener trackingListener) {
        multiIssueContentPresenterFragment.trackingService = trackingListener;
    }

    public static void injectPresenterMode(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, PresenterMode presenterMode) {
        multiIssueContentPresenterFragment.presenterMode = presenterMode;
    }

    /**
     * Stores the view model factory; the method name refers to the content presenter view.
     */
    public static void injectContentPresenterView(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, IssueViewModelFactory<IssueOpenViewModel> viewModelFactory) {
        multiIssueContentPresenterFragment.viewModelFactory = viewModelFactory;
    }
}
