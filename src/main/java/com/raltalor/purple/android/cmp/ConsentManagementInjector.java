/*
 * Holds providers for a ViewModelFactory and a ConsentManagementPlatform, and gives a static
 * method that puts a consent platform into a PrivacyManagerDialogFragment. The static method does
 * not use the stored providers; callers pass in the platform themselves.
 */
package com.raltalor.purple.android.cmp;

import com.raltalor.purple.android.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.ui2.ViewModelFactory;

/**
 * Dependency injection for Consent Privacy Manager.
 */
public final class ConsentManagementInjector {
    private final javax.inject.Provider<ViewModelFactory> uiProvider;
    private final javax.inject.Provider<ConsentManagementPlatform> consentPlatformProvider;

    public ConsentManagementInjector(final javax.inject.Provider<ViewModelFactory> uiProvider, final javax.inject.Provider<ConsentManagementPlatform> consentPlatformProvider) {
        this.uiProvider = uiProvider;
        this.consentPlatformProvider = consentPlatformProvider;
    }

    public static void injectConsentPlatform(final PrivacyManagerDialogFragment instance, final ConsentManagementPlatform consentPlatform) {
        // The field is written directly, so consentManagementPlatform must not be private and must
        // be reachable from this package.
        instance.consentManagementPlatform = consentPlatform;
    }
}
