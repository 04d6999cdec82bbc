/*
 * Declares reactive loaders for kiosk content: single items come back as Maybe<Issue>, which may
 * complete empty, and a feed for a list of ids comes back as one Single list.
 */
package com.raltalor.purple.android.content;

import com.raltalor.purple.android.kiosk.purple.model.Issue;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

/**
 * The KioskContentSource can be used to load kiosk content.
 */
public interface KioskContentSource {
    Maybe<Issue> loadIssue(String identifier);

    Maybe<Issue> loadSection(String identifier);

    Maybe<Issue> loadArticle(String identifier);

    Maybe<Issue> loadBanner(String identifier);

    Maybe<Issue> loadSearchResults(String searchId);

    Single<List<Issue>> loadFeed(List<String> ids);
}
