/*
 * Dagger factory that produces an ActionUrlManager from an Application and an ActionUrlMapper.
 * get() resolves both providers and passes the values to the static provide method, which builds
 * the manager through AppModule. Because both paths run through that one static method, they share
 * the same null check. Unlike the no-argument factories in this package, create() returns a new
 * factory object on every call.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.app.Application;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.actionurls.ActionUrlMapper;

public final class ProvideActionUrlManagerFactory implements Factory<ActionUrlManager> {

    /**
     * Resolved on every get(); whether calls share one Application depends on whoever supplies
     * this provider.
     */
    private final Provider<Application> applicationProvider;

    /**
     * Supplies the mapper that is passed to AppModule as the second argument.
     */
    private final Provider<ActionUrlMapper> actionUrlsProvider;

    public ProvideActionUrlManagerFactory(Provider<Application> applicationProvider, Provider<ActionUrlMapper> actionUrlsProvider) {
        this.applicationProvider = applicationProvider;
        this.actionUrlsProvider = actionUrlsProvider;
    }

    @Override
    public ActionUrlManager get() {
        // Both dependencies are resolved before the module is called.
        return provideActionUrlManager(this.applicationProvider.get(), this.actionUrlsProvider.get());
    }

    public static ProvideActionUrlManagerFactory create(Provider<Application> applicationProvider, Provider<ActionUrlMapper> actionUrlsProvider) {
        return new ProvideActionUrlManagerFactory(applicationProvider, actionUrlsProvider);
    }

    /**
     * Static so callers that already hold both objects can build the manager without a factory.
     */
    public static ActionUrlManager provideActionUrlManager(Application application, ActionUrlMapper actionUrls) {
        // The arguments follow the module's parameter order, with the application first and the
        // mapper second.
        ActionUrlManager provideActionUrlManager = AppModule.provideActionUrlManager(application, actionUrls);
        // The module result is checked by the shared helper before it is returned.
        Preconditions.checkNotNullFromProvides(provideActionUrlManager);
        return provideActionUrlManager;
    }
}
