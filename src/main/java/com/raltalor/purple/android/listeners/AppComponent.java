/*
 * Exposes the objects one app-wide component provides through getters: Analytics, the menu
 * presenter, metadata source, action URLs, tracking, bookmarks, kiosk downloads, kiosk repository,
 * billing, the KioskBase context, the KioskModule presenter, AppInfo and the bookmark store. It
 * also offers refresh and close.
 */
package com.raltalor.purple.android.listeners;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.bookmarks.BookmarkRepository;
import com.raltalor.purple.android.bookmarks.BookmarkStore;
import com.raltalor.purple.android.config.AppInfo;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.kiosk.KioskDownloadController;
import com.raltalor.purple.android.kiosk.KioskRepository;
import com.raltalor.purple.android.kiosk.purchases.BillingService;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.plugin.Analytics;

public interface AppComponent
{
    Analytics getDisplayConfig();

    AppMenuPresenter getAppMenuManager();

    MetadataSource getMetadataManager();

    ActionUrlManager getActionUrls();

    /**
     * Returns the TrackingListener interface declared in this package, not the TrackingService
     * that TrackingAdapter wraps.
     */
    TrackingListener getTrackingService();

    BookmarkRepository getBookmarks();

    KioskDownloadController getKioskManager();

    void refresh();

    /**
     * Leaves the presenter.
     */
    void close();

    KioskRepository getIssueContentManager();

    BillingService getKioskPurchasesManager();

    KioskBase getKioskContext();

    /**
     * The KioskModule returned here is the one whose subclasses report a launcher fragment class,
     * notices and properties.
     */
    KioskModule getPresenter();

    AppInfo getConfigurationManager();

    BookmarkStore getSoftBookmarkManager();
}
