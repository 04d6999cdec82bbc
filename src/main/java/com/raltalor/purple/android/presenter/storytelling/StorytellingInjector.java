/*
 * Writes dependencies straight into StorytellingFragment fields; each static setter assigns one
 * field, and StorytellingComponentImpl calls all six setters when it injects a fragment.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.kiosk.KioskFragmentHost;
import com.raltalor.purple.android.listeners.TrackingListener;
import com.raltalor.purple.android.plugin.Analytics;

import javax.inject.Provider;

public final class StorytellingInjector {

    private final Provider<KioskBase> kioskProvider;

    private final Provider<TrackingListener> trackingListenerProvider;

    private final Provider<KioskFragmentHost> presenterSettingsProvider;

    private final Provider<IssueViewModelFactory<StorytellingPresenter>> presenterProvider;

    private final Provider<StorytellingFragmentFactory2> presenterModuleProvider;

    private final Provider<Analytics> analyticsProvider;

    /**
     * Only stores the six Providers; none is resolved here, so construction never creates a
     * dependency.
     */
    public StorytellingInjector(
            Provider<KioskBase> kioskProvider,
            Provider<TrackingListener> trackingListenerProvider,
            Provider<KioskFragmentHost> presenterSettingsProvider,
            Provider<IssueViewModelFactory<StorytellingPresenter>> presenterProvider,
            Provider<StorytellingFragmentFactory2> presenterModuleProvider,
            Provider<Analytics> analyticsProvider) {
        this.kioskProvider = kioskProvider;
        this.trackingListenerProvider = trackingListenerProvider;
        this.presenterSettingsProvider = presenterSettingsProvider;
        this.presenterProvider = presenterProvider;
        this.presenterModuleProvider = presenterModuleProvider;
        this.analyticsProvider = analyticsProvider;
    }

    /**
     * The KioskFragmentHost ends up in issueCleanupManager; setter and field names differ, so
     * trace each setter by its assignment rather than by its name.
     */
    public static void setPresenterSettings(StorytellingFragment instance, KioskFragmentHost presenterSettings) {
        instance.issueCleanupManager = presenterSettings;
    }

    public static void setKioskModel(StorytellingFragment instance, KioskBase kioskModel) {
        instance.kioskContext = kioskModel;
    }

    public static void setBundleStore(StorytellingFragment instance, Analytics bundleStore) {
        instance.analytics = bundleStore;
    }

    public static void setPresenterModule(StorytellingFragment instance, StorytellingFragmentFactory2 presenterModule) {
        instance.storytellingFragmentFactory = presenterModule;
    }

    /**
     * Stored as trackingService; within one activity-level component this is the same memoized
     * listener that the pager and multi-issue fragments receive.
     */
    public static void setStorageManager(StorytellingFragment instance, TrackingListener storageManager) {
        instance.trackingService = storageManager;
    }

    /**
     * Each injection passes a fresh IssueViewModelFactory, and every one wraps the same presenter
     * Provider of the content-level component.
     */
    public static void setPresenterProvider(StorytellingFragment instance, IssueViewModelFactory<StorytellingPresenter> presenterProvider) {
        instance.viewModelFactory = presenterProvider;
    }

}
