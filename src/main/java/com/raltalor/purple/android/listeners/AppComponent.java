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

/**
 * Central accessor for app-wide services; getter names do not always match their return types, so
 * go by the type.
 */
public interface AppComponent
{
    Analytics getDisplayConfig();

    AppMenuPresenter getMenu();

    MetadataSource getAnalytics();

    ActionUrlManager getActionUrls();

    TrackingListener getTrackingListener();

    BookmarkRepository getBookmarks();

    KioskDownloadController getKioskRepository();

    /**
     * Return type is void, so results arrive only through side effects.
     */
    void refresh();

    KioskRepository getKioskStore();

    BillingService getDownloadManager();

    KioskBase getKiosk();

    KioskModule getModule();

    AppInfo getConfigProvider();

    BookmarkStore getBookmarkManager();
}
