package com.raltalor.purple.android.ui.settings;

import androidx.lifecycle.d0;
import com.raltalor.purple.android.ui2.ViewModelFactory;
import javax.inject.Provider;

/**
 * Stored providers are unused by the static method, which injects
 * MoveContentProgressDialogFragment instead.
 */
public final class PreferenceFragment_MembersInjector {
    private final Provider<ViewModelFactory> viewModelFactoryProvider;

    private final Provider<d0.b> factoryProvider;

    public PreferenceFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider,
            Provider<d0.b> factoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.factoryProvider = factoryProvider;
    }

    /**
     * Sets settingsViewModelFactory on the dialog fragment from the given d0.b.
     */
    public static void injectViewModelFactory(MoveContentProgressDialogFragment instance,
            d0.b settingsViewModelFactory) {
        instance.settingsViewModelFactory = settingsViewModelFactory;
    }
}
