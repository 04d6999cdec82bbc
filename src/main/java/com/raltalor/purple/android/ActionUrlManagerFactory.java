package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.actionurls.ActionUrlMapper;

public final class ActionUrlManagerFactory implements h.b.d<ActionUrlManager> {

    private final k.a.a<Application> applicationProvider;

    private final k.a.a<ActionUrlMapper> actionUrlsProvider;

    public ActionUrlManagerFactory(k.a.a<Application> applicationProvider, k.a.a<ActionUrlMapper> actionUrlsProvider) {
        this.applicationProvider = applicationProvider;
        this.actionUrlsProvider = actionUrlsProvider;
    }

    @Override
    public ActionUrlManager get() {
        // Both dependencies are resolved before the module is called.
        return provideActionUrlManager(this.applicationProvider.get(), this.actionUrlsProvider.get());
    }

    public static ActionUrlManagerFactory create(k.a.a<Application> applicationProvider, k.a.a<ActionUrlMapper> actionUrlsProvider) {
        return new ActionUrlManagerFactory(applicationProvider, actionUrlsProvider);
    }

    /**
     * Static so callers that already hold both objects can build the manager without a factory.
     */
    public static ActionUrlManager provideActionUrlManager(Application application, ActionUrlMapper actionUrls) {
        ActionUrlManager provideActionUrlManager = AppModule.provideActionUrlManager(application, actionUrls);
        // The module result is checked by the shared helper before it is returned.
        h.b.g_2.e(provideActionUrlManager);
        return provideActionUrlManager;
    }
}
