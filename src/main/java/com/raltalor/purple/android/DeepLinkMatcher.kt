/*
 * Turns kiosk deep-link URIs into ContentOpenHandler.InitialPageInfo by matching the whole URI
 * string against two patterns, then reading the page segment and the fragment. The page-specific
 * pattern is tried first because the plain pattern's greedy group would also accept a URI that has
 * a page segment. In either case the fragment and its align parameter become the initial element.
 */
package com.raltalor.purple.android

import android.net.Uri
import com.raltalor.purple.android.kiosk.ContentOpenHandler
import java.util.regex.Matcher
import java.util.regex.Pattern

object DeepLinkMatcher {

    private val openIssuePattern = Pattern.compile("purple://kiosk/issue/(.*)/open.*")

    private val openIssueByIdAndPagePattern =
        Pattern.compile("purple://kiosk/issue/(.*)/page/(.*)/open.*")

    /**
     * Applied to the page group: "alias/cover" yields alias "cover", and "index/3" yields index 3.
     */
    private val aliasPattern = Pattern.compile("^alias/(.+)$")

    private val indexPattern = Pattern.compile("^index/(\\d+)$")

    /**
     * Yields null for a missing or blank fragment. Otherwise it pairs the fragment with the align
     * query value, which falls back to TOP_LEFT when absent.
     */
    private fun parseFragment(deepLink: Uri): ContentOpenHandler.InitialElementInfo? {
        val fragment = deepLink.fragment
        if (fragment.isNullOrBlank()) {
            return null
        }
        val alignment = deepLink.getQueryParameter("align")?.let {
            parseAlignment(it)
        } ?: ContentOpenHandler.ContentElementAlignment.TOP_LEFT

        return ContentOpenHandler.InitialElementInfo(fragment, alignment)
    }

    /**
     * Matches enum names ignoring case, and unmatched text gives TOP_LEFT rather than an error.
     */
    private fun parseAlignment(value: String): ContentOpenHandler.ContentElementAlignment {
        return ContentOpenHandler.ContentElementAlignment.values().find {
            it.name.equals(value, true)
        } ?: ContentOpenHandler.ContentElementAlignment.TOP_LEFT
    }

    private fun openIssueById(
        deepLink: Uri,
        matcher: Matcher
    ): ContentOpenHandler.InitialPageInfo? {
        // The result depends only on the fragment: without one, this returns null and so does
        // parse.
        val initialElement = parseFragment(deepLink)
        if (initialElement != null) {
            return ContentOpenHandler.InitialPageInfo(null, null, 0, initialElement)
        }
        return null
    }

    private fun openIssueByIdAndPage(
        deepLink: Uri,
        matcher: Matcher
    ): ContentOpenHandler.InitialPageInfo {
        val page = matcher.group(2) ?: ""
        val aliasMatcher = aliasPattern.matcher(page)
        val indexMatcher = indexPattern.matcher(page)
        val initialElement = parseFragment(deepLink)
        // The alias form is checked before the index form, and any other page text is passed
        // unchanged as the first constructor argument.
        return when {
            aliasMatcher.matches() -> ContentOpenHandler.InitialPageInfo(
                alias = aliasMatcher.group(1),
                initialElement = initialElement
            )
            // A number past the Int range makes toInt throw.
            indexMatcher.matches() -> ContentOpenHandler.InitialPageInfo(
                index = (indexMatcher.group(1) ?: "").toInt(),
                initialElement = initialElement
            )
            else -> ContentOpenHandler.InitialPageInfo(
                page,
                initialElement = initialElement
            )
        }
    }

    @JvmStatic
    fun parse(deepLink: Uri): ContentOpenHandler.InitialPageInfo? {
        val url = deepLink.toString()
        val openIssueByIdAndPageMatcher = openIssueByIdAndPagePattern.matcher(url)
        val openIssueByIdMatcher = openIssuePattern.matcher(url)
        return when {
            openIssueByIdAndPageMatcher.matches() ->
                openIssueByIdAndPage(
                    deepLink,
                    openIssueByIdAndPageMatcher
                )
            openIssueByIdMatcher.matches() -> openIssueById(deepLink, openIssueByIdMatcher)
            else -> null
        }
    }
}
