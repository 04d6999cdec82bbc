package com.raltalor.purple.android.menu;

import android.app.Application;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.files.FileErrorSource;
import com.raltalor.purple.android.resources.DefaultResourceStore;

import h.b.d;

import k.a.a;

import org.simpleframework.xml.Serializer;

/**
 * Provider factory for PurpleAppMenuManager. It keeps the dependency providers and resolves them
 * again on every get() call.
 */
public final class PurpleAppMenuManagerFactory implements d<PurpleAppMenuManager> {

    /**
     * Only wraps the providers; nothing is resolved until get() is called.
     */
    public static PurpleAppMenuManagerFactory create(a<Application> application, a<DefaultResourceStore> appSettings, a<ActionUrlManager> actionUrlManager, a<Serializer> serializer, a<FileErrorSource> settingsStore) {
        return new PurpleAppMenuManagerFactory(application, appSettings, actionUrlManager, serializer, settingsStore);
    }

    /**
     * Builds the manager directly from instances that are already resolved, with no providers
     * involved.
     */
    public static PurpleAppMenuManager newInstance(Application application, DefaultResourceStore settings, ActionUrlManager actionUrlManager, Serializer serializer, FileErrorSource settingsStore) {
        return new PurpleAppMenuManager(application, settings, actionUrlManager, serializer, settingsStore);
    }

    private final a<Application> application;

    private final a<DefaultResourceStore> appSettings;

    private final a<ActionUrlManager> actionUrlManager;

    private final a<Serializer> serializer;

    private final a<FileErrorSource> settingsStore;

    public PurpleAppMenuManagerFactory(a<Application> application, a<DefaultResourceStore> appSettings, a<ActionUrlManager> actionUrlManager, a<Serializer> serializer, a<FileErrorSource> settingsStore) {
        this.application = application;
        this.appSettings = appSettings;
        this.actionUrlManager = actionUrlManager;
        this.serializer = serializer;
        this.settingsStore = settingsStore;
    }

    @Override
    public PurpleAppMenuManager get() {
        // Each call calls get() on all five providers and returns a new manager, so this factory
        // does no caching itself.
        return newInstance(this.application.get(), this.appSettings.get(), this.actionUrlManager.get(), this.serializer.get(), this.settingsStore.get());
    }
}
