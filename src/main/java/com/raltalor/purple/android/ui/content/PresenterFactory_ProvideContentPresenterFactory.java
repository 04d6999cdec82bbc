/*
 * Static provider that turns a PresenterFactory instance and the presenter's dependencies into a
 * ContentPresenter. The whole construction is delegated to the factory method, and only the null
 * check of the result is added here.
 */
package com.raltalor.purple.android.ui.content;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.bookmarks.BookmarkRepository;
import com.raltalor.purple.android.bookmarks.BookmarkStore;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.entitlement.UserRoleSource;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.listeners.ModuleRegistry;
import com.raltalor.purple.android.listeners.TrackingListener;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.plugin.Analytics;
import com.raltalor.purple.android.presentation.ContentPresenter;
import com.raltalor.purple.android.settings.PersistentSettings;

import dagger.internal.Preconditions;

/**
 * Provides the presenter screen's ContentPresenter from its PresenterFactory; a new one each call.
 */
public final class PresenterFactory_ProvideContentPresenterFactory {

    /**
     * The private constructor means this class is used only through its static method.
     */
    private PresenterFactory_ProvideContentPresenterFactory() {
    }

    /**
     * Parameters must be passed in this declared order. The menu, action URL manager, tracking
     * listener, bookmark store and repository, module registry, kiosk and analytics are handed on
     * to instance.provideContentPresenter in the order it declares.
     */
    public static ContentPresenter provideContentPresenter(PresenterFactory instance, AppMenuPresenter menu,
                                                           ActionUrlManager actionUrlManager, AppConfig2 config,
                                                           PersistentSettings settings,
                                                           TrackingListener trackingListener,
                                                           BookmarkStore bookmarkStore,
                                                           BookmarkRepository bookmarkRepository,
                                                           ModuleRegistry moduleRegistry, UserRoleSource userRoleSource,
                                                           KioskBase kiosk, MetadataSource sessionProvider,
                                                           Analytics analytics) {
        // checkNotNullFromProvides throws a NullPointerException if the provided value is null.
        // Since the factory method returns a new object, the value is returned unchanged.
        return Preconditions.checkNotNullFromProvides(instance.provideContentPresenter(menu, actionUrlManager,
                trackingListener, bookmarkStore, bookmarkRepository, moduleRegistry, kiosk, analytics));
    }
}
