/*
 * Drives PurpleKioskActionUrlHandler with two issue-open URLs and checks where each one ends. The
 * known id reaches the kiosk's handleContentOpen, and the unknown one produces a
 * ContentOpenFailedEvent through the analytics tracker. The collaborators are made with fake,
 * whose lambdas answer by method name; loadIssue on the content source is always empty. Both URLs
 * are accepted at once but their outcomes arrive later, so the test pumps the main looper until
 * both recording lists have entries.
 */
package com.raltalor.purple.android.kiosk

import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.raltalor.purple.android.TestKiosk
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.commons.network.UrlQueryBuilder
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.content.MessageListener
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.fake
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.kiosk.purchases.BillingService
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.metadata.MetadataRegistry
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.settings.PersistentSettings
import com.raltalor.purple.android.tracking.events.TrackingEvent
import com.raltalor.purple.android.tracking.events.ContentOpenFailedEvent
import com.raltalor.purple.android.ui2.FragmentFactory
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The issue-open action URL: a known issue is opened through the kiosk, an unknown one is reported not found. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KioskActionUrlTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Copy-on-write, so the suspend override can append while the test thread polls the list.
     */
    private val opened = CopyOnWriteArrayList<ContentOpenHandler.OpenContentParams>()

    private val kiosk = object : TestKiosk(app) {
        // Records the parameters instead of opening anything and reports success, so the test sees
        // exactly which ids the handler chose to open.
        override suspend fun handleContentOpen(params: ContentOpenHandler.OpenContentParams, customMetadata: Bundle): Boolean {
            opened += params
            return true
        }
    }

    @Test
    fun anIssueLinkOpensTheIssueAndAnUnknownIssueIsReportedNotFound() {
        // Only getId and getAttributes are answered; every other Issue method returns null.
        val issue = fake(Issue::class.java) { name, _ -> if (name == "getId") "demo-issue-1" else if (name == "getAttributes") emptyMap<String, String>() else null }
        // loadFeed gets the requested ids as its first argument. A list starting with demo-issue-1
        // gets the one issue and any other list gets an empty result, which is what makes the
        // second URL's issue unknown.
        val source = fake(KioskContentSource::class.java) { name, args ->
            when (name) {
                "loadFeed" -> Single.just(if ((args!![0] as List<*>)[0] == "demo-issue-1") listOf(issue) else emptyList())
                "loadIssue" -> Maybe.empty<Issue>()
                else -> null
            }
        }
        val tracked = CopyOnWriteArrayList<TrackingEvent>()
        val settings = PersistentSettings(app, SharedPreferenceStore(app.resources, app.getSharedPreferences("kiosk", 0)))
        // Billing answers true to hasEntitlement, so the known issue is not held back by a
        // purchase check. The tracker fake stores the first argument of every call it gets as a
        // TrackingEvent.
        val handler = PurpleKioskActionUrlHandler(
            AppConfig(app, AppConfig2(app, settings, MetadataRegistry())), kiosk, ActivityTracker(),
            fake(ActionUrlManager::class.java),
            object : FragmentFactory() {
                override fun createFragment(loginMode: LoginMode) = TODO()
            },
            fake(BillingService::class.java) { name, _ -> if (name == "hasEntitlement") true else null },
            UrlQueryBuilder(app, "app", null, "1.0", null),
            fake(AnalyticsTracker::class.java) { _, args -> tracked.add(args!![0] as TrackingEvent) },
            fake(MessageListener::class.java), source
        )

        // true means this handler took the URL, even for an issue that later turns out to be
        // missing; the difference shows only in the recorded results.
        assertTrue(handler.handleActionUrl(ActionUrl(Uri.parse("purple://kiosk/issue/demo-issue-1/open"))))
        assertTrue(handler.handleActionUrl(ActionUrl(Uri.parse("purple://kiosk/issue/unknown-issue/open"))))
        // Up to 100 rounds of idling the main looper. Each round sleeps 50 ms while either list is
        // still empty, which gives the asynchronous lookups about five seconds; once both lists
        // are filled, the remaining rounds only idle.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (opened.isEmpty() || tracked.isEmpty()) Thread.sleep(50)
        }

        // single() also fails if the issue was opened twice, and the unknown id must never have
        // reached handleContentOpen.
        assertEquals(listOf("demo-issue-1"), opened.single().issueIds)
        // Exactly one event, naming the unknown id, is expected; any other tracked event makes the
        // lists differ.
        assertEquals(listOf(ContentOpenFailedEvent("unknown-issue")), tracked)
    }
}
