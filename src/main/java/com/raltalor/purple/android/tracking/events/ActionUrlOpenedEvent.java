/*
 * Builds the tracking event for a URL opened from a presenter page. ContentEvent gets the fixed
 * event name with the content id and name, and the URL and the page's fields follow as parameters
 * in a fixed order.
 */
package com.raltalor.purple.android.tracking.events;

import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.Content;

/**
 * Content event for a URL opened from a presenter page; it holds the same page fields as the
 * page-opened event.
 */
public class ActionUrlOpenedEvent extends ContentEvent {

    /**
     * The page must be non-null, because its getters are called without a check.
     */
    public ActionUrlOpenedEvent(final String url, final String contentId, final String contentName,
                                          final Content page) {
        super("PRESENTER_CONTENT_URL_OPENED", contentId, contentName);

        // The URL is put first, ahead of every page field, and is passed on as given with no check
        // here.
        putOptionalParameter("URL", url);
        putOptionalParameter("PAGE_ID", page.getId());
        putOptionalParameter("PAGE_ALIAS", page.getAlias());
        putOptionalParameter("PAGE_LABEL", page.getPageLabel());
        // Index and number go through String.valueOf, so a page index of 3 is sent as the text
        // "3".
        putOptionalParameter("PAGE_INDEX", String.valueOf(page.getPageIndex()));
        putOptionalParameter("PAGE_NUMBER", String.valueOf(page.getPageNumber()));
        // Titles and sections can hold several values, so each list is joined into one string.
        putOptionalParameter("PAGE_TITLE", BundleUtils.join(page.getTitles()));
        putOptionalParameter("PAGE_SECTION", BundleUtils.join(page.getSections()));
    }

}
