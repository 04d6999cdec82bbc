package com.raltalor.purple.android.ui.onboarding;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.tracking.TrackingService;
import com.raltalor.purple.android.ui2.ViewModelFactory;

@SuppressWarnings("unused")
public final class SettingsMembersInjector {

    /**
     * Providers are stored but never read here; only the static inject methods are used.
     */
    private final k.a.a<TrackingService> tracker;

    private final k.a.a<ViewModelFactory> navigator;

    private final k.a.a<KioskBase> kioskInfo;

    private final k.a.a<ActionUrlManager> actionUrlManager;

    private final k.a.a<MetadataSource> preferences;

    public SettingsMembersInjector(final k.a.a<TrackingService> tracker, final k.a.a<ViewModelFactory> navigator, final k.a.a<KioskBase> kioskInfo, final k.a.a<ActionUrlManager> actionUrlManager, final k.a.a<MetadataSource> preferences) {
        this.tracker = tracker;
        this.navigator = navigator;
        this.kioskInfo = kioskInfo;
        this.actionUrlManager = actionUrlManager;
        this.preferences = preferences;
    }

    public static void injectActionUrlManager(final OnboardingFragment onboardingFragment, final ActionUrlManager actionUrlManager) {
        onboardingFragment.actionUrlManager = actionUrlManager;
    }

    /**
     * The value is stored in the kioskContext field of the fragment, not a field named after the
     * injector method.
     */
    public static void injectKioskInfo(final OnboardingFragment onboardingFragment, final KioskBase kioskInfo) {
        onboardingFragment.kioskContext = kioskInfo;
    }

    /**
     * Fills the metadataManager field of the fragment with the MetadataSource instance.
     */
    public static void injectPreferences(final OnboardingFragment onboardingFragment, final MetadataSource preferences) {
        onboardingFragment.metadataManager = preferences;
    }

}
