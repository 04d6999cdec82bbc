/*
 * Dagger factory for AppInitializationManager that needs no inputs. One shared factory instance
 * serves all callers, and each get() asks AppModule.provideTrackingConfigBuilder for the manager.
 */
package com.raltalor.purple.android;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.startup.AppInitializationManager;

public final class ProvideAppInitializationManagerFactory implements Factory<AppInitializationManager> {
    @Override // k.a.a
    public AppInitializationManager get() {
        // Each call asks the module again, so this factory itself caches nothing between calls.
        return provideComponent();
    }

    public static ProvideAppInitializationManagerFactory create() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The INSTANCE is only created when create() first touches this class, and JVM class
     * initialisation makes that happen once, even across threads.
     */
    private static final class InstanceHolder {
        private static final ProvideAppInitializationManagerFactory INSTANCE = new ProvideAppInitializationManagerFactory();
    }

    /**
     * The module result goes through the same checked hand-off as every other factory here before
     * it is returned.
     */
    public static AppInitializationManager provideComponent() {
        // The manager comes from the module's no-argument tracking config builder method.
        AppInitializationManager provideComponent = AppModule.provideTrackingConfigBuilder();
        Preconditions.checkNotNullFromProvides(provideComponent);
        return provideComponent;
    }
}
