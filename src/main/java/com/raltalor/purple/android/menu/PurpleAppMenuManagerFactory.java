/*
 * Builds PurpleAppMenuManager instances for Dagger. create stores five providers. Every get()
 * queries each provider again and passes the results to newInstance, so each call constructs a new
 * manager from whatever the providers return at that moment. newInstance can also be called
 * directly with resolved values, bypassing the providers.
 */
package com.raltalor.purple.android.menu;

import android.app.Application;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.files.FileErrorSource;
import com.raltalor.purple.android.resources.DefaultResourceStore;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.simpleframework.xml.Serializer;

public final class PurpleAppMenuManagerFactory implements Factory<PurpleAppMenuManager> {

    public static PurpleAppMenuManagerFactory create(Provider<Application> application, Provider<DefaultResourceStore> appSettings, Provider<ActionUrlManager> actionUrlManager, Provider<Serializer> serializer, Provider<FileErrorSource> settingsStore) {
        return new PurpleAppMenuManagerFactory(application, appSettings, actionUrlManager, serializer, settingsStore);
    }

    /**
     * Arguments go to the PurpleAppMenuManager constructor by position. Parameter names such as
     * settings and settingsStore do not match their types, so keep the order by type when editing.
     */
    public static PurpleAppMenuManager newInstance(Application application, DefaultResourceStore settings, ActionUrlManager actionUrlManager, Serializer serializer, FileErrorSource settingsStore) {
        return new PurpleAppMenuManager(application, settings, actionUrlManager, serializer, settingsStore);
    }

    private final Provider<Application> application;

    private final Provider<DefaultResourceStore> appSettings;

    private final Provider<ActionUrlManager> actionUrlManager;

    private final Provider<Serializer> serializer;

    private final Provider<FileErrorSource> settingsStore;

    public PurpleAppMenuManagerFactory(Provider<Application> application, Provider<DefaultResourceStore> appSettings, Provider<ActionUrlManager> actionUrlManager, Provider<Serializer> serializer, Provider<FileErrorSource> settingsStore) {
        this.application = application;
        this.appSettings = appSettings;
        this.actionUrlManager = actionUrlManager;
        this.serializer = serializer;
        this.settingsStore = settingsStore;
    }

    @Override
    public PurpleAppMenuManager get() {
        // Providers are resolved in constructor order; which instances are shared between managers
        // depends only on what each provider returns.
        return newInstance(this.application.get(), this.appSettings.get(), this.actionUrlManager.get(), this.serializer.get(), this.settingsStore.get());
    }
}
