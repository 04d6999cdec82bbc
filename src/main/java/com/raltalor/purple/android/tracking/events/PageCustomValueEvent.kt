/*
 * Builds one tracking event for each custom key and value of a page. Unlike the page-opened event,
 * it sends no page number, titles or sections.
 */
package com.raltalor.purple.android.tracking.events

import com.raltalor.purple.android.commons.bundle.Content

/**
 * One custom key and value of a shown page, sent with the content and the page's id, alias, label
 * and index.
 */
class PageCustomValueEvent(contentId: String, contentName: String, page: Content, key: String, value: String) :
    ContentEvent("PRESENTER_PAGE_CUSTOM_VALUE", contentId, contentName) {

    init {
        putOptionalParameter("PAGE_ID", page.id)
        putOptionalParameter("PAGE_ALIAS", page.alias)
        putOptionalParameter("PAGE_LABEL", page.pageLabel)
        // The index is stringified, so an index of 0 is sent as "0".
        putOptionalParameter("PAGE_INDEX", page.pageIndex.toString())
        putOptionalParameter("CUSTOM_KEY", key)
        putOptionalParameter("CUSTOM_VALUE", value)
    }
}
