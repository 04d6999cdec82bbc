package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.kiosk.KioskFragmentHost;
import com.raltalor.purple.android.listeners.TrackingListener;
import com.raltalor.purple.android.plugin.Analytics;

import k.a.a;

/**
 * Writes dependencies straight into fields of StorytellingFragment; the constructor's providers
 * are only stored here.
 */
public final class StorytellingInjector {

    private final a<KioskBase> kioskProvider;

    private final a<TrackingListener> trackingListenerProvider;

    private final a<KioskFragmentHost> presenterSettingsProvider;

    private final a<IssueViewModelFactory<StorytellingPresenter>> presenterProvider;

    private final a<StorytellingFragmentFactory2> presenterModuleProvider;

    private final a<Analytics> analyticsProvider;

    public StorytellingInjector(
            a<KioskBase> kioskProvider,
            a<TrackingListener> trackingListenerProvider,
            a<KioskFragmentHost> presenterSettingsProvider,
            a<IssueViewModelFactory<StorytellingPresenter>> presenterProvider,
            a<StorytellingFragmentFactory2> presenterModuleProvider,
            a<Analytics> analyticsProvider) {
        this.kioskProvider = kioskProvider;
        this.trackingListenerProvider = trackingListenerProvider;
        this.presenterSettingsProvider = presenterSettingsProvider;
        this.presenterProvider = presenterProvider;
        this.presenterModuleProvider = presenterModuleProvider;
        this.analyticsProvider = analyticsProvider;
    }

    /**
     * The setter names do not match the field they fill: this one sets issueCleanupManager.
     */
    public static void setPresenterSettings(StorytellingFragment instance, KioskFragmentHost presenterSettings) {
        instance.issueCleanupManager = presenterSettings;
    }

    public static void setKioskModel(StorytellingFragment instance, KioskBase kioskModel) {
        instance.kioskContext = kioskModel;
    }

    /**
     * Despite its name, this stores an Analytics instance in the analytics field.
     */
    public static void setBundleStore(StorytellingFragment instance, Analytics bundleStore) {
        instance.analytics = bundleStore;
    }

    public static void setPresenterModule(StorytellingFragment instance, StorytellingFragmentFactory2 presenterModule) {
        instance.storytellingFragmentFactory = presenterModule;
    }

    /**
     * Despite its name, this stores a TrackingListener in trackingService.
     */
    public static void setStorageManager(StorytellingFragment instance, TrackingListener storageManager) {
        instance.trackingService = storageManager;
    }

    public static void setPresenterProvider(StorytellingFragment instance, IssueViewModelFactory<StorytellingPresenter> presenterProvider) {
        instance.viewModelFactory = presenterProvider;
    }

}
