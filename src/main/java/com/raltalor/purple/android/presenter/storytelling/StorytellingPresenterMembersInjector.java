/*
 * Stores seven providers and offers static methods that each write one dependency straight into a
 * field of a MultiIssueContentPresenterFragment. Each inject method assigns without checks, so a
 * null argument is stored as null and a second call overwrites the first. The target fields must
 * be visible from this package for these assignments to compile.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.kiosk.KioskRepository;
import com.raltalor.purple.android.listeners.TrackingListener;
import com.raltalor.purple.android.menu.AppMenuPresenter;

import javax.inject.Provider;

public final class StorytellingPresenterMembersInjector {
    private final Provider<StorytellingFragmentFactory2> fragmentFactoryProvider;
    private final Provider<AppMenuPresenter> menuManagerProvider;
    private final Provider<ActionUrlManager> actionUrlManagerProvider;
    private final Provider<PresenterMode> presenterModeProvider;
    private final Provider<KioskRepository> contentManagerProvider;
    private final Provider<TrackingListener> trackingListenerProvider;
    private final Provider<IssueViewModelFactory<IssueOpenViewModel>> contentPresenterProvider;

    /**
     * Only stores the providers; the values they supply reach a fragment through the static
     * methods below.
     */
    public StorytellingPresenterMembersInjector(Provider<StorytellingFragmentFactory2> fragmentFactoryProvider, Provider<AppMenuPresenter> menuManagerProvider, Provider<ActionUrlManager> actionUrlManagerProvider, Provider<PresenterMode> presenterModeProvider, Provider<KioskRepository> contentManagerProvider, Provider<TrackingListener> trackingListenerProvider, Provider<IssueViewModelFactory<IssueOpenViewModel>> contentPresenterProvider) {
        this.fragmentFactoryProvider = fragmentFactoryProvider;
        this.menuManagerProvider = menuManagerProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.presenterModeProvider = presenterModeProvider;
        this.contentManagerProvider = contentManagerProvider;
        this.trackingListenerProvider = trackingListenerProvider;
        this.contentPresenterProvider = contentPresenterProvider;
    }

    /**
     * The fragment factory goes into the storytellingFragmentFactory field.
     */
    public static void injectFragmentFactory(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, StorytellingFragmentFactory2 storytellingFragmentFactory2) {
        multiIssueContentPresenterFragment.storytellingFragmentFactory = storytellingFragmentFactory2;
    }

    /**
     * The KioskRepository is stored in the fragment's contentOpener field.
     */
    public static void injectKioskManager(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, KioskRepository kioskRepository) {
        multiIssueContentPresenterFragment.contentOpener = kioskRepository;
    }

    /**
     * The AppMenuPresenter goes into the menu field.
     */
    public static void injectMenuManager(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, AppMenuPresenter appMenuPresenter) {
        multiIssueContentPresenterFragment.menu = appMenuPresenter;
    }

    /**
     * The ActionUrlManager goes into the actionUrlManager field.
     */
    public static void injectActionUrlManager(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, ActionUrlManager actionUrlManager) {
        multiIssueContentPresenterFragment.actionUrlManager = actionUrlManager;
    }

    /**
     * Stores a TrackingListener in trackingService. The method name mentions a content repository,
     * but the value is the tracking listener.
     */
    public static void injectContentRepository(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, TrackingListener trackingListener) {
        multiIssueContentPresenterFragment.trackingService = trackingListener;
    }

    /**
     * The PresenterMode goes into the presenterMode field.
     */
    public static void injectPresenterMode(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, PresenterMode presenterMode) {
        multiIssueContentPresenterFragment.presenterMode = presenterMode;
    }

    /**
     * The view-model factory for IssueOpenViewModel goes into the viewModelFactory field.
     */
    public static void injectContentPresenterView(MultiIssueContentPresenterFragment multiIssueContentPresenterFragment, IssueViewModelFactory<IssueOpenViewModel> viewModelFactory) {
        multiIssueContentPresenterFragment.viewModelFactory = viewModelFactory;
    }
}
