package com.raltalor.purple.android.menu;

import com.google.common.base.Optional;

import io.reactivex.Flowable;

import kotlinx.coroutines.flow.Flow;

/**
 * Exposes the menu entries, events and state as streams, together with filter and selection
 * controls.
 */
public interface AppMenuPresenter {

    /**
     * Decides per entry whether it is hidden from the published menu items: accept returns true for
     * an entry to hide.
     */
    interface MenuItemFilter {

        boolean accept(AppMenuEntry item);
    }

    Flowable<Optional<AppMenuEntry>> getMenuItems();

    void setFilter(MenuItemFilter filter);

    void setSelectedUrl(String url);

    void reload();

    void setLoading(boolean loading);

    Flowable<AppMenu> getEvents();

    /**
     * Emits the badge count for the entry with the given target URL.
     */
    Flow<Integer> getBadgeCountForTargetUrl(String targetUrl);

    Flowable<CurrentIssueState> getMenuState();
}
