/*
 * Writes three fields of OnboardingFragment through static methods, each taking the fragment and
 * the value to store. The constructor takes five providers and keeps each in a field. Method names
 * and target fields do not line up, so the assignment line, not the method name, tells which field
 * changes.
 */
package com.raltalor.purple.android.ui.onboarding;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.tracking.TrackingService;
import com.raltalor.purple.android.ui2.ViewModelFactory;

@SuppressWarnings("unused")
public final class OnboardingFragment_MembersInjector {

    /**
     * Providers are stored but never read here; only the static inject methods are used.
     */
    private final javax.inject.Provider<TrackingService> tracker;

    /**
     * Holds a ViewModelFactory provider under the name navigator.
     */
    private final javax.inject.Provider<ViewModelFactory> navigator;

    private final javax.inject.Provider<KioskBase> kioskInfo;

    private final javax.inject.Provider<ActionUrlManager> actionUrlManager;

    /**
     * Provider of MetadataSource, stored under the name preferences; injectSessionProvider takes a
     * value of the same type.
     */
    private final javax.inject.Provider<MetadataSource> preferences;

    /**
     * Callers must pass the providers in this order, TrackingService first and MetadataSource
     * last, because each is copied into the field of the same position.
     */
    public OnboardingFragment_MembersInjector(final javax.inject.Provider<TrackingService> tracker, final javax.inject.Provider<ViewModelFactory> navigator, final javax.inject.Provider<KioskBase> kioskInfo, final javax.inject.Provider<ActionUrlManager> actionUrlManager, final javax.inject.Provider<MetadataSource> preferences) {
        this.tracker = tracker;
        this.navigator = navigator;
        this.kioskInfo = kioskInfo;
        this.actionUrlManager = actionUrlManager;
        this.preferences = preferences;
    }

    /**
     * Each call overwrites the field, and a null argument is stored as is.
     */
    public static void injectActionUrlManager(final OnboardingFragment onboardingFragment, final ActionUrlManager actionUrlManager) {
        onboardingFragment.actionUrlManager = actionUrlManager;
    }

    /**
     * The value is stored in the kioskContext field of the fragment, not a field named after the
     * injector method.
     */
    public static void injectKiosk(final OnboardingFragment onboardingFragment, final KioskBase kioskInfo) {
        onboardingFragment.kioskContext = kioskInfo;
    }

    /**
     * Fills the metadataManager field of the fragment with the MetadataSource instance.
     */
    public static void injectSessionProvider(final OnboardingFragment onboardingFragment, final MetadataSource preferences) {
        onboardingFragment.metadataManager = preferences;
    }

}
