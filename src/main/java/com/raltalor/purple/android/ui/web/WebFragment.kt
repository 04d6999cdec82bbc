/*
 * Reads every setting from the arguments bundle that newInstance fills, so the fragment has to be
 * built through newInstance or createFragment. onContentViewCreated wires the web view and
 * registers the fragment with both the web view and the connectivity monitor. releaseViews undoes
 * both registrations and destroys the view. While a binding exists, the start, resume, pause and
 * stop callbacks are forwarded to the web view. The loadFailed flag links the web view's error
 * callback to the network callback that retries the load.
 */
package com.raltalor.purple.android.ui.web

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.commons.connectivity.ConnectivityListener
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor
import com.raltalor.purple.android.commons.connectivity.NetworkType
import com.raltalor.purple.android.kiosk.KioskBase
import com.raltalor.purple.android.menu.AppMenuPresenter
import com.raltalor.purple.android.resources.identifiers.bindings.WebViewToolbarBinding
import com.raltalor.purple.android.res.R
import com.raltalor.purple.android.ui2.ActionBarConfig
import com.raltalor.purple.android.ui2.ViewModelFragment
import com.raltalor.purple.android.web.WebFragmentContext
import mu.KLogging

/**
 * Shows one web page in a [PurpleWebView] with the bridge: the in-app browser's page, a page the
 * reader opens embedded, and the kiosk's purple://storefront/resource/dynamic/… pages. The host's
 * bars follow the arguments through [getConfig]; the page closes it with _purple.closeView. A
 * page that failed to load while offline is loaded again once the device is back online.
 */
class WebFragment : ViewModelFragment(), Action, ConnectivityListener {

    /**
     * These three lateinit fields are written by WebFragment_MembersInjector during inject.
     * Reading one before that throws UninitializedPropertyAccessException.
     */
    lateinit var kioskContext: KioskBase

    lateinit var connectivityService: ConnectivityMonitor

    lateinit var appMenuManager: AppMenuPresenter

    /**
     * Non-null only between onContentViewCreated and releaseViews. The lifecycle methods use safe
     * calls, so a callback outside that window does nothing.
     */
    private var binding: WebViewToolbarBinding? = null

    /**
     * Set only when a main-frame load fails while offline. onNetworkChanged clears it when it
     * schedules a reload, so one failure leads to at most one retry.
     */
    private var loadFailed = false

    /**
     * requireArguments throws IllegalStateException when no bundle was set.
     */
    private val args: Bundle
        get() = requireArguments()

    override fun inject(component: ActivityComponent) {
        component.injectWebFragment(this)
    }

    /**
     * Missing boolean keys read as false and a missing title reads as null. The
     * ARG_HIDE_IN_APP_BROWSER flag locks the menu here and picks the display mode in
     * onContentViewCreated.
     */
    override fun getConfig(): ActionBarConfig = ActionBarConfig(
        isShowActionBar = args.getBoolean(ARG_TITLE_BAR),
        isLockAppMenu = args.getBoolean(ARG_HIDE_IN_APP_BROWSER),
        title = args.getString(ARG_TITLE),
        isShowLogo = args.getBoolean(ARG_APP_LOGO),
        isShowStatusBar = args.getBoolean(ARG_STATUS_BAR)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebViewToolbarBinding.inflate(inflater, container, false).root

    override fun onContentViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onContentViewCreated(view, savedInstanceState)
        // Binds to the view that onCreateView already inflated instead of inflating a second time.
        val binding = WebViewToolbarBinding.bind(view)
        val webView = binding.webView
        webView.initialize(kioskContext)
        val showControls = args.getBoolean(ARG_CONTROLS)
        // For example, hideInAppBrowser true gives MODAL and false gives EMBEDDED. The title bar
        // and status bar flags passed here are the same ones the action bar config reads.
        webView.setDisplayMode(
            if (args.getBoolean(ARG_HIDE_IN_APP_BROWSER)) DisplayMode.MODAL else DisplayMode.EMBEDDED,
            args.getBoolean(ARG_TITLE_BAR),
            showControls,
            args.getBoolean(ARG_STATUS_BAR)
        )
        webView.addListener(this)
        // The fragment's own toolbar carries the page controls: its arrow goes back in the page's
        // history, or closes the page at its start.
        binding.toolbar.visibility = if (showControls) View.VISIBLE else View.GONE
        binding.toolbar.setNavigationIcon(R.drawable.ic_home_as_up)
        binding.toolbar.setNavigationOnClickListener {
            if (webView.canGoBack()) webView.goBack() else execute()
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                binding.progressBar.progress = newProgress
                // A value of 100 hides the bar and any lower value shows it, so 40 shows the bar
                // filled to 40.
                binding.progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Subresource errors and errors while connected are ignored, so only an offline
                // failure of the page itself is retried later.
                if (request.isForMainFrame && !connectivityService.isConnected) {
                    loadFailed = true
                }
            }

            // Reached only for links that are neither web pages, app resources nor action URLs
            // (mailto:, tel:, market: …): another app opens them where the arguments allow it.
            @Suppress("OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning false lets the WebView handle the URL itself.
                if (!args.getBoolean(ARG_ALLOW_OPEN_EXTERNAL)) return false
                return try {
                    // When no app handles the intent, startActivity throws
                    // ActivityNotFoundException, which is caught below and answered with false.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    true
                } catch (e: ActivityNotFoundException) {
                    logger.warn { "No app opens $url" }
                    false
                }
            }
        }
        // The context's metadata reaches the page through _metadata.getMetadata.
        val customMetadata = args.getParcelable<WebFragmentContext>(ARG_WEB_FRAGMENT_CONTEXT)?.customMetadata
        // Each value is passed through toString, and a null value stays null. Without a context or
        // without metadata, no entry is added.
        customMetadata?.keySet()?.forEach { key ->
            webView.metadataJavaScriptInterface.putExtraMetadata(key, customMetadata.get(key)?.toString())
        }
        // Registered after the web view is set up, so a network change never arrives before the
        // view exists.
        connectivityService.addListener(this)
        this.binding = binding
        // restoreState returns null when nothing was restored. In that case, including first
        // creation, the page is loaded from the url argument.
        if (savedInstanceState?.let { webView.restoreState(it) } == null) {
            webView.loadUrl(args.getString(ARG_URL) ?: "")
        }
    }

    override fun onStart() {
        super.onStart()
        binding?.webView?.resumeAndNotifyStarted()
    }

    override fun onResume() {
        super.onResume()
        binding?.webView?.notifyResumed()
        // Runs on every resume, so the opening action URL is marked again in the menu after the
        // user returns from another screen.
        args.getString(ARG_ACTION_URL)?.let { appMenuManager.setSelectedUrl(it) }
    }

    override fun onPause() {
        // Pause and stop notify the web view before calling super, the reverse of the order used
        // in onStart and onResume.
        binding?.webView?.notifyPaused()
        super.onPause()
    }

    override fun onStop() {
        binding?.webView?.notifyStopped()
        super.onStop()
    }

    override fun saveExtraState(outState: Bundle) {
        binding?.webView?.saveState(outState)
    }

    override fun releaseViews() {
        // Unregistering first stops onNetworkChanged from reaching a destroyed view. Binding is
        // then set to null so later callbacks find no view.
        connectivityService.removeListener(this)
        binding?.webView?.apply {
            removeListener(this@WebFragment)
            destroy()
        }
        binding = null
        super.releaseViews()
    }

    /**
     * The page asked to close (_purple.closeView): a host that is an [Action] (the in-app browser)
     * closes, else the fragment is popped.
     */
    override fun execute() {
        (activity as? Action)?.execute() ?: close()
    }

    override fun onNetworkChanged(networkType: NetworkType) {
        // Returns early once the views are released.
        val webView = binding?.webView ?: return
        if (loadFailed) {
            loadFailed = false
            // The flag is cleared before the reload is posted, so a second network change arriving
            // before the reload runs does not queue another reload.
            webView.post { webView.reload() }
        }
    }

    /**
     * Losing the connection needs no action here, because the retry waits for the next network
     * change.
     */
    override fun onDisconnected() = Unit

    companion object : KLogging() {
        private const val ARG_URL = "url"
        private const val ARG_ACTION_URL = "actionUrl"
        private const val ARG_TITLE = "title"
        private const val ARG_TITLE_BAR = "showTitleBar"
        private const val ARG_APP_LOGO = "showAppLogo"
        private const val ARG_STATUS_BAR = "showStatusBar"
        private const val ARG_CONTROLS = "showControls"
        private const val ARG_ALLOW_OPEN_EXTERNAL = "allowOpenExternal"
        private const val ARG_HIDE_IN_APP_BROWSER = "hideInAppBrowser"
        private const val ARG_WEB_FRAGMENT_CONTEXT = "webFragmentContext"

        /**
         * @param actionUrl the action URL that opened the page, marked in the app menu while shown
         * @param hideInAppBrowser true where the page is the host's whole content (in-app browser,
         *   reader): the app menu stays locked and the page's display mode is MODAL
         */
        @JvmStatic
        fun newInstance(
            url: String,
            actionUrl: String?,
            title: String?,
            showTitleBar: Boolean,
            showAppLogo: Boolean,
            showStatusBar: Boolean,
            showControls: Boolean,
            allowOpenExternal: Boolean,
            hideInAppBrowser: Boolean,
            webFragmentContext: WebFragmentContext
        ): WebFragment = WebFragment().apply {
            // A null actionUrl or title is stored as a null entry and reads back as null.
            arguments = bundleOf(
                ARG_URL to url,
                ARG_ACTION_URL to actionUrl,
                ARG_TITLE to title,
                ARG_TITLE_BAR to showTitleBar,
                ARG_APP_LOGO to showAppLogo,
                ARG_STATUS_BAR to showStatusBar,
                ARG_CONTROLS to showControls,
                ARG_ALLOW_OPEN_EXTERNAL to allowOpenExternal,
                ARG_HIDE_IN_APP_BROWSER to hideInAppBrowser,
                ARG_WEB_FRAGMENT_CONTEXT to webFragmentContext
            )
        }

        /**
         * A page shown embedded in the kiosk.
         */
        @JvmStatic
        fun createFragment(
            url: String,
            actionUrl: String?,
            title: String?,
            showTitleBar: Boolean,
            showAppLogo: Boolean,
            showStatusBar: Boolean,
            showControls: Boolean
        ): WebFragment = newInstance(
            url, actionUrl, title, showTitleBar, showAppLogo, showStatusBar, showControls,
            false, false, WebFragmentContext()
        )
    }
}
