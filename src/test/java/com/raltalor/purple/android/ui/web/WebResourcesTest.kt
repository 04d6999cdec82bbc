package com.raltalor.purple.android.ui.web

import android.app.Application
import android.net.Uri
import android.webkit.WebResourceRequest
import backend.BackendServer
import backend.ResourcesRoute
import com.raltalor.purple.android.resources.ResourceStoreFixture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Pages' resource:// requests answered from the app's own files.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebResourcesTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance per test, so each test gets its own server on a free port,
     * closed in stop.
     */
    private val backend = BackendServer.start(0)

    /**
     * A bare GET with no headers; only the URL differs between the requests below.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @After
    fun stop() = backend.close()

    @Test
    fun dynamicResourcesAreServedFromTheDownloadedAppResources() {
        val resources = ResourceStoreFixture(app, backend)
        // Downloads the resources from the server before the handler reads them.
        resources.update(true)
        val handler = DynamicWebResourceHandler(resources.store)

        assertTrue(handler.handleUrl("resource://dynamic/config.json"))
        val response = handler.handleRequest(request("resource://dynamic/config.json"))!!
        assertEquals(200, response.statusCode)
        assertEquals("no-store", response.responseHeaders["Cache-Control"])
        assertEquals("*", response.responseHeaders["Access-Control-Allow-Origin"])
        assertEquals(ResourcesRoute.FILES["default/config.json"], response.data.reader().readText())

        // A missing dynamic file still gets a response, a 404, rather than null.
        assertEquals(404, handler.handleRequest(request("resource://dynamic/missing.js"))!!.statusCode)
        // Another host is not claimed and gets no response at all.
        assertFalse(handler.handleUrl("resource://assets/config.json"))
        assertNull(handler.handleRequest(request("resource://assets/config.json")))
    }
}
