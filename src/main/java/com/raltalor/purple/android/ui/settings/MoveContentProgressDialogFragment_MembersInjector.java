/*
 * Sets the settingsViewModelFactory field of MoveContentProgressDialogFragment to a
 * ViewModelProvider.Factory through a static method. The constructor keeps a ViewModelFactory
 * provider and a ViewModelProvider.Factory provider, in that order.
 */
package com.raltalor.purple.android.ui.settings;

import androidx.lifecycle.ViewModelProvider;
import com.raltalor.purple.android.ui2.ViewModelFactory;
import javax.inject.Provider;

/**
 * Stored providers are unused by the static method, which injects
 * MoveContentProgressDialogFragment instead.
 */
public final class MoveContentProgressDialogFragment_MembersInjector {
    private final Provider<ViewModelFactory> viewModelFactoryProvider;

    private final Provider<ViewModelProvider.Factory> factoryProvider;

    public MoveContentProgressDialogFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider,
            Provider<ViewModelProvider.Factory> factoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.factoryProvider = factoryProvider;
    }

    /**
     * Sets settingsViewModelFactory on the dialog fragment from the given d0.b.
     */
    public static void injectViewModelFactory(MoveContentProgressDialogFragment instance,
            ViewModelProvider.Factory settingsViewModelFactory) {
        // Stored without a null check, replacing any factory the fragment already held.
        instance.settingsViewModelFactory = settingsViewModelFactory;
    }
}
