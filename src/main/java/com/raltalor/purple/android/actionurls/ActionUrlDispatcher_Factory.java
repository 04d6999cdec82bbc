/*
 * Creates ActionUrlDispatcher instances for injection. The factory keeps five providers; get()
 * resolves them in constructor order and calls newInstance, which only invokes the constructor.
 * Because that constructor registers the dispatcher with the ActionUrlManager, object creation
 * here has a side effect on the manager.
 */
package com.raltalor.purple.android.actionurls;

import android.app.Application;

import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.feedback.FeedbackEmailManager;
import com.raltalor.purple.android.kiosk.KioskBase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new ActionUrlDispatcher from the current values of its five providers on each get call.
 */
public final class ActionUrlDispatcher_Factory implements Factory<ActionUrlDispatcher> {
    /**
     * All five are resolved on every get(), including the kiosk and config values that are merely
     * forwarded to the constructor.
     */
    private final Provider<Application> applicationProvider;
    private final Provider<KioskBase> kioskProvider;
    private final Provider<ActionUrlManager> actionUrlManagerProvider;
    private final Provider<AppConfig2> configProvider;
    private final Provider<FeedbackEmailManager> feedbackEmailManagerProvider;

    public ActionUrlDispatcher_Factory(Provider<Application> applicationProvider, Provider<KioskBase> kioskProvider,
            Provider<ActionUrlManager> actionUrlManagerProvider, Provider<AppConfig2> configProvider,
            Provider<FeedbackEmailManager> feedbackEmailManagerProvider) {
        this.applicationProvider = applicationProvider;
        this.kioskProvider = kioskProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.configProvider = configProvider;
        this.feedbackEmailManagerProvider = feedbackEmailManagerProvider;
    }

    @Override
    public ActionUrlDispatcher get() {
        // No instance is cached, so two get() calls register two separate dispatchers with the
        // manager.
        return newInstance(applicationProvider.get(), kioskProvider.get(), actionUrlManagerProvider.get(),
                configProvider.get(), feedbackEmailManagerProvider.get());
    }

    /**
     * Equivalent to the constructor; it only stores the providers and resolves none of them.
     */
    public static ActionUrlDispatcher_Factory create(Provider<Application> applicationProvider,
            Provider<KioskBase> kioskProvider, Provider<ActionUrlManager> actionUrlManagerProvider,
            Provider<AppConfig2> configProvider, Provider<FeedbackEmailManager> feedbackEmailManagerProvider) {
        return new ActionUrlDispatcher_Factory(applicationProvider, kioskProvider, actionUrlManagerProvider,
                configProvider, feedbackEmailManagerProvider);
    }

    /**
     * Builds directly from ready values, bypassing the providers. The new dispatcher is still
     * registered with actionUrlManager as part of construction.
     */
    public static ActionUrlDispatcher newInstance(Application application, KioskBase kioskContext,
            ActionUrlManager actionUrlManager, AppConfig2 config, FeedbackEmailManager feedbackEmailManager) {
        return new ActionUrlDispatcher(application, kioskContext, actionUrlManager, config, feedbackEmailManager);
    }
}
