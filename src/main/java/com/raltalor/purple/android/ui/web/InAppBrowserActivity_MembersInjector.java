/*
 * Keeps eight providers for the in-app browser activity's dependencies and exposes one static
 * setter that writes a message listener into the activity. The constructor takes its providers in
 * a different order than the fields are declared, starting with the status manager, so callers
 * must follow the signature's order. The static setter does not read any stored provider, so it
 * works without an instance of this class.
 */
package com.raltalor.purple.android.ui.web;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.resources.DefaultResourceStore;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.status.AppStatusChecker;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.tracking.TrackingService;
import com.raltalor.purple.android.content.DelegatingMessageListener;

import javax.inject.Provider;

public final class InAppBrowserActivity_MembersInjector {

    private final Provider<AppConfig2> configProvider;

    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    private final Provider<DefaultResourceStore> userProvider;

    private final Provider<KioskBase> kioskContextProvider;

    private final Provider<AppStatusChecker> statusProvider;

    private final Provider<AppStatusManager> statusManager;

    private final Provider<DelegatingMessageListener> contentProvider;

    private final Provider<TrackingService> trackingProvider;

    /**
     * Each argument is stored as given and get() is never called here, so construction creates no
     * dependency. A null provider is not rejected.
     */
    public InAppBrowserActivity_MembersInjector(Provider<AppStatusManager> statusManager,
                                        Provider<ActionUrlManager> actionUrlManagerProvider,
                                        Provider<AppConfig2> configProvider,
                                        Provider<TrackingService> trackingProvider,
                                        Provider<DefaultResourceStore> userProvider,
                                        Provider<KioskBase> kioskContextProvider,
                                        Provider<AppStatusChecker> statusProvider,
                                        Provider<DelegatingMessageListener> contentProvider) {
        this.statusManager = statusManager;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.configProvider = configProvider;
        this.trackingProvider = trackingProvider;
        this.userProvider = userProvider;
        this.kioskContextProvider = kioskContextProvider;
        this.statusProvider = statusProvider;
        this.contentProvider = contentProvider;
    }

    /**
     * Writes a DelegatingMessageListener into the activity field named contentManager. A null
     * activity throws NullPointerException, and a second call replaces the earlier listener.
     */
    public static void injectContentCache(InAppBrowserActivity activity, DelegatingMessageListener s) {
        activity.contentManager = s;
    }
}
