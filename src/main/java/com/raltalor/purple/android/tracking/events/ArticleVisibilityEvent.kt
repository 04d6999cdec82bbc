/*
 * Builds the PRESENTER_ARTICLE_VISIBILITY tracking event, which reports how much of one article is
 * in view on a page of presented content. Each value is put as a string parameter.
 */
package com.raltalor.purple.android.tracking.events

import com.raltalor.purple.android.commons.bundle.BundleUtils
import com.raltalor.purple.android.commons.bundle.Content

class ArticleVisibilityEvent(
    contentId: String,
    contentName: String,
    contentPage: Content,
    articleId: String,
    visibility: Double,
) : PurpleEvent("PRESENTER_ARTICLE_VISIBILITY") {

    companion object {}

    init {
        putOptionalParameter("CONTENT_ID", contentId)
        putOptionalParameter("CONTENT_NAME", contentName)
        putOptionalParameter("PAGE_ID", contentPage.id)
        putOptionalParameter("PAGE_ALIAS", contentPage.alias)
        putOptionalParameter("PAGE_LABEL", contentPage.pageLabel)
        // Numeric page fields are converted with toString, so a page index of 3 is sent as "3".
        putOptionalParameter("PAGE_INDEX", contentPage.pageIndex.toString())
        putOptionalParameter("PAGE_NUMBER", contentPage.pageNumber.toString())
        putOptionalParameter("PAGE_TITLE", BundleUtils.join(contentPage.titles))
        putOptionalParameter("PAGE_SECTION", BundleUtils.join(contentPage.sections))
        putOptionalParameter("ARTICLE_ID", articleId)
        // The Double goes through toString unchanged, so 0.5 is sent as "0.5"; no rounding or
        // range check happens here.
        putOptionalParameter("PERCENTAGE_IN_VIEW", visibility.toString())
    }

}
