package com.raltalor.purple.android.content;

import com.raltalor.purple.android.kiosk.purple.model.Issue;

import io.reactivex.v;

import java.util.List;

/**
 * The KioskContentSource can be used to load kiosk content.
 */
public interface KioskContentSource {
    /**
     * Each lookup yields at most one Issue, for the given identifier.
     */
    io.reactivex.k_2<Issue> loadIssue(String identifier);

    io.reactivex.k_2<Issue> loadSection(String identifier);

    io.reactivex.k_2<Issue> loadArticle(String identifier);

    io.reactivex.k_2<Issue> loadBanner(String identifier);

    io.reactivex.k_2<Issue> loadSearchResults(String searchId);

    /**
     * All requested ids are loaded together as a single list.
     */
    v<List<Issue>> loadFeed(List<String> ids);
}
