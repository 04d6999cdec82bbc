/*
 * Dagger factory that produces a FragmentFactory on each get. It reads the AppConfig provider and
 * passes the value to FragmentFactoryCreator.create.
 */
package com.raltalor.purple.android.ui2;

import com.raltalor.purple.android.kiosk.config.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentFactoryProvider implements Factory<FragmentFactory> {

    private final FragmentFactoryCreator creator;

    private final Provider<AppConfig> provider;

    public FragmentFactoryProvider(FragmentFactoryCreator creator, Provider<AppConfig> provider) {
        this.creator = creator;
        this.provider = provider;
    }

    public static FragmentFactoryProvider create(
            FragmentFactoryCreator creator, Provider<AppConfig> provider) {
        return new FragmentFactoryProvider(creator, provider);
    }

    public static FragmentFactory provideFragmentFactory(
            FragmentFactoryCreator instance, AppConfig config) {
        FragmentFactory fragmentFactory = instance.create(config);
        // Throws if the creator returns null, so a null factory never reaches an injection site.
        Preconditions.checkNotNullFromProvides(fragmentFactory);
        return fragmentFactory;
    }

    @Override
    public FragmentFactory get() {
        // Calls provider.get on every request and caches nothing itself.
        return provideFragmentFactory(creator, provider.get());
    }
}
