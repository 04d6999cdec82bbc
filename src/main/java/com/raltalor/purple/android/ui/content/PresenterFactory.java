/*
 * Makes the presenter screen's dependencies. provideTrackingListener wraps the TrackingService in
 * a TrackingForwarder, and that listener type is one of the inputs provideContentPresenter passes,
 * together with the menu, bookmarks, registry, kiosk and analytics, into a new ContentPresenter.
 */
package com.raltalor.purple.android.ui.content;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.bookmarks.BookmarkRepository;
import com.raltalor.purple.android.bookmarks.BookmarkStore;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.listeners.ModuleRegistry;
import com.raltalor.purple.android.listeners.TrackingListener;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.plugin.Analytics;
import com.raltalor.purple.android.presentation.ContentPresenter;
import com.raltalor.purple.android.tracking.TrackingService;

/**
 * Makes what the presenter screen is injected with: its presenter context and the listener that
 * passes the presenter's tracking on to the tracking service.
 */
public class PresenterFactory {

    public ContentPresenter provideContentPresenter(AppMenuPresenter menu, ActionUrlManager actionUrlManager,
                                                    TrackingListener trackingListener, BookmarkStore bookmarkStore,
                                                    BookmarkRepository bookmarkRepository, ModuleRegistry moduleRegistry,
                                                    KioskBase kiosk, Analytics analytics) {
        // A new ContentPresenter is made on every call, and the arguments are forwarded in the
        // order received; nothing is cached here.
        return new ContentPresenter(menu, actionUrlManager, trackingListener, bookmarkStore, bookmarkRepository,
                moduleRegistry, kiosk, analytics);
    }

    public TrackingListener provideTrackingListener(TrackingService tracker) {
        // Each call makes a new forwarder around the given tracker, so two calls give two separate
        // listeners over the same service.
        return new TrackingForwarder(tracker);
    }
}
