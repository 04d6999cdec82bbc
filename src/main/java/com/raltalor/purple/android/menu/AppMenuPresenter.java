package com.raltalor.purple.android.menu;

import com.google.common.base.m_2;

import io.reactivex.g_2;

import kotlinx.coroutines.flow.Flow;

/**
 * Exposes the menu entries, events and state as streams, together with filter and selection
 * controls.
 */
public interface AppMenuPresenter {

    /**
     * Decides per entry whether it is kept in the published menu items.
     */
    interface MenuItemFilter {

        boolean accept(AppMenuEntry item);
    }

    g_2<m_2<AppMenuEntry>> getMenuItems();

    void setFilter(MenuItemFilter filter);

    void setSelectedUrl(String url);

    void reload();

    void setLoading(boolean loading);

    g_2<AppMenu> getEvents();

    /**
     * Emits the badge count for the entry with the given target URL.
     */
    Flow<Integer> getBadgeCountForTargetUrl(String targetUrl);

    g_2<CurrentIssueState> getMenuState();
}
