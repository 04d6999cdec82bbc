package com.raltalor.purple.android.ui.settings;

import androidx.lifecycle.d0;
import com.raltalor.purple.android.ui2.ViewModelFactory;
import javax.inject.Provider;

/**
 * Held providers go unused by the only inject method, which targets a different class than its
 * name suggests.
 */
public final class SettingsFragment_MembersInjector {
    private final Provider<ViewModelFactory> viewModelFactoryProvider;

    private final Provider<d0.b> factoryProvider;

    public SettingsFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider,
            Provider<d0.b> factoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.factoryProvider = factoryProvider;
    }

    /**
     * Sets the d0.b factory on DeleteContentProgressDialogFragment, not on a SettingsFragment.
     */
    public static void injectViewModelFactory(DeleteContentProgressDialogFragment instance,
            d0.b viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
