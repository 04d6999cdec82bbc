/*
 * Builds the presenter page view event: it puts the content id and name itself, then the same page
 * fields in the same order as the page-opened content event, each read once from the given page.
 */
package com.raltalor.purple.android.tracking.views;

import com.raltalor.purple.android.tracking.events2.ViewEvent;
import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.Content;

/**
 * View event for a presenter page; it takes content id and name directly rather than through a
 * content base class.
 */
public class PageView extends ViewEvent {

    /**
     * The page must be non-null, because its getters are called without a check.
     */
    public PageView(final String contentId, final String contentName, final Content page) {
        super("PRESENTER_PAGE");

        // Content id and name are put before the page fields, so they lead the parameter order.
        putOptionalParameter("CONTENT_ID", contentId);
        putOptionalParameter("CONTENT_NAME", contentName);

        putOptionalParameter("PAGE_ID", page.getId());
        putOptionalParameter("PAGE_ALIAS", page.getAlias());
        putOptionalParameter("PAGE_LABEL", page.getPageLabel());
        // Index and number go through String.valueOf, so a page index of 2 is sent as the text
        // "2".
        putOptionalParameter("PAGE_INDEX", String.valueOf(page.getPageIndex()));
        putOptionalParameter("PAGE_NUMBER", String.valueOf(page.getPageNumber()));
        // Titles and sections can hold several values, so each list is joined into one string.
        putOptionalParameter("PAGE_TITLE", BundleUtils.join(page.getTitles()));
        putOptionalParameter("PAGE_SECTION", BundleUtils.join(page.getSections()));
    }

}
