/*
 * Sets the settingsViewModelFactory field of DeleteContentProgressDialogFragment to a
 * ViewModelProvider.Factory through a static method. The constructor keeps a ViewModelFactory
 * provider and a ViewModelProvider.Factory provider, in that order.
 */
package com.raltalor.purple.android.ui.settings;

import androidx.lifecycle.ViewModelProvider;
import com.raltalor.purple.android.ui2.ViewModelFactory;
import javax.inject.Provider;

/**
 * Held providers go unused by the only inject method, which targets a different class than its
 * name suggests.
 */
public final class DeleteContentProgressDialogFragment_MembersInjector {
    private final Provider<ViewModelFactory> viewModelFactoryProvider;

    private final Provider<ViewModelProvider.Factory> factoryProvider;

    public DeleteContentProgressDialogFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider,
            Provider<ViewModelProvider.Factory> factoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.factoryProvider = factoryProvider;
    }

    /**
     * Sets the d0.b factory on DeleteContentProgressDialogFragment, not on a SettingsFragment.
     */
    public static void injectViewModelFactory(DeleteContentProgressDialogFragment instance,
            ViewModelProvider.Factory viewModelFactory) {
        // Stored without a null check, replacing whatever factory the fragment held.
        instance.settingsViewModelFactory = viewModelFactory;
    }
}
