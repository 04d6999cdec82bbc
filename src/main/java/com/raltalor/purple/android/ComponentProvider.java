package com.raltalor.purple.android;

import com.raltalor.purple.android.startup.AppInitializationManager;

public final class ComponentProvider implements h.b.d<AppInitializationManager> {
    @Override // k.a.a
    public AppInitializationManager get() {
        // Each call asks the module again, so this factory itself caches nothing between calls.
        return provideComponent();
    }

    public static ComponentProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final ComponentProvider INSTANCE = new ComponentProvider();
    }

    /**
     * The module result goes through the same checked hand-off as every other factory here before
     * it is returned.
     */
    public static AppInitializationManager provideComponent() {
        AppInitializationManager provideComponent = AppModule.provideTrackingConfigBuilder();
        h.b.g_2.e(provideComponent);
        return provideComponent;
    }
}
