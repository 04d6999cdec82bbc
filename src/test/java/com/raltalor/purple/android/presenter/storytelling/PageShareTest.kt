/*
 * Checks ShareUrlProvider against an app config whose page URL template is set in the test, then
 * the chooser ShareIntentFactory wraps around the text. The second test opens a downloaded issue
 * with Reader and reads the share the toolbar sends.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.raltalor.purple.android.PurpleApplication
import com.raltalor.purple.android.R
import com.raltalor.purple.android.config.AppConfig
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.metadata.MetadataRegistry
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.presenter.storytelling.injection.ShareIntentFactory
import com.raltalor.purple.android.presenter.storytelling.injection.ShareUrlProvider
import com.raltalor.purple.android.settings.PersistentSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The text the reader shares for a page, from the app's page URL template, and the share intent carrying it; in the
 * reader of a downloaded issue, `_issuePager.getInfo` and the issue's share text from the server's settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PageShareTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * The config keeps its settings in the "app_settings" shared preferences. setSettings gives it
     * the page URL template, with placeholders for app id, issue id, page alias-or-id and preview.
     */
    private val config = AppConfig2(app, PersistentSettings(app, SharedPreferenceStore(app.resources,
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE))), MetadataRegistry()).apply {
        setSettings(AppConfig(issuePageUrlTemplate = "https://read.example/{{APP_ID}}/{{ISSUE_ID}}/{{PAGE_ALIAS_OR_ID}}?preview={{PREVIEW}}"))
    }

    private val provider = ShareUrlProvider(config)

    @Test
    fun pageShareTextUsesTheAliasOrIdOrThePagesOwnUrl() {
        // The expected prefix is the template with APP_ID filled from config.appId and ISSUE_ID
        // from the issue id.
        val pageUrl = "https://read.example/${config.appId}/pub/issue-1"
        // Alias "story" is chosen over page id "p3", and PREVIEW is filled with false.
        assertEquals("$pageUrl/story?preview=false", provider.getShareText("p3", "story", null, "pub/issue-1"))
        // An empty alias falls back to the id "p3"; the given text comes first, with a single
        // space before the URL.
        assertEquals("Read this $pageUrl/p3?preview=false", provider.buildShareText("p3", "", "Read this", null, "pub/issue-1"))
        // A page's own URL replaces the template entirely, still after the text and a space.
        assertEquals("Look https://news.example/story",
            provider.buildShareText("p3", "story", "Look", "https://news.example/story", "pub/issue-1"))

        // Builds a real activity as the context the factory needs.
        val chooser = ShareIntentFactory.createShareIntent("$pageUrl/p3?preview=false",
            Robolectric.buildActivity(Activity::class.java).setup().get())
        // The chooser carries the actual send intent as its EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_CHOOSER, Intent.ACTION_SEND, "text/plain", "$pageUrl/p3?preview=false"),
            listOf(chooser.action, share.action, share.type, share.getStringExtra(Intent.EXTRA_TEXT)))
    }

    /**
     * Reader opens the issue at index 0, which getInfo reports as both the visible and the current
     * index.
     */
    @Test
    @Config(application = PurpleApplication::class, shadows = [AnsweringWebView::class])
    fun readerNamesTheShownIssueToItsPageAndSharesTheIssuesLink() = Reader("iss-stories-1").use { reader ->
        assertTrue(reader.call("_issuePager", "getInfo").contains(""""visibleIndex":0,"currentIndex":0,"issues":[{"id":"iss-stories-1""""))

        // no page of the issue has sharing data: the toolbar's share sends the issue's text from the server's settings
        shadowOf(reader.activity).clickMenuItem(R.id.menu_share)
        // The started activity is the chooser; its inner send intent holds the text, built from
        // the server's share setting and the local backend's address.
        val share = shadowOf(reader.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Read this issue on Purple: http://127.0.0.1:8765/issues/iss-stories-1", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
