/*
 * Builds the tracking event for a presenter page being opened. ContentEvent gets the fixed event
 * name with the content id and name, and then the page's id, alias, label, index, number, titles
 * and sections follow as parameters.
 */
package com.raltalor.purple.android.tracking.events;

import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.Content;

/**
 * Content event for a page opened in the presenter, with details of the page taken from the
 * Content.
 */
public class PageViewedEvent extends ContentEvent {

    /**
     * The page must be non-null, because its getters are called without a check.
     */
    public PageViewedEvent(final String contentId, final String contentName, final Content page) {
        // The event name and the content id and name are handed to ContentEvent before any page
        // parameter is put.
        super("PRESENTER_CONTENT_PAGE_OPENED", contentId, contentName);

        // Every page value is read once, here at construction, so this event does not follow later
        // changes to the page.
        putOptionalParameter("PAGE_ID", page.getId());
        putOptionalParameter("PAGE_ALIAS", page.getAlias());
        putOptionalParameter("PAGE_LABEL", page.getPageLabel());
        // Index and number are stringified, so a value of zero is still sent as the text 0.
        putOptionalParameter("PAGE_INDEX", String.valueOf(page.getPageIndex()));
        putOptionalParameter("PAGE_NUMBER", String.valueOf(page.getPageNumber()));
        // Titles and sections can hold several values, so each list is joined into one parameter.
        putOptionalParameter("PAGE_TITLE", BundleUtils.join(page.getTitles()));
        putOptionalParameter("PAGE_SECTION", BundleUtils.join(page.getSections()));
    }

}
