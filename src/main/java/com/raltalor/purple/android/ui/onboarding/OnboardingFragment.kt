/*
 * Hosts the onboarding web page and ends the flow when the page asks to close. When the view is
 * created it enables cookies, wraps the web view's action url manager, exposes the JS bridge and
 * loads whatever URL the view model publishes. A close request from the page reaches
 * onSettingChanged, which records the version and then either closes this fragment in manual mode
 * or restarts the parent kiosk. While the fragment is started, it supplies its mode as metadata.
 */
package com.raltalor.purple.android.ui.onboarding

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.lifecycle.ViewModelProvider
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.ui.observeWith
import com.raltalor.purple.android.kiosk.KioskBase
import com.raltalor.purple.android.metadata.MetadataSource
import com.raltalor.purple.android.resources.ids.LayoutIds
import com.raltalor.purple.android.resourceids.ViewIds
import com.raltalor.purple.android.ui2.ActionBarConfig
import com.raltalor.purple.android.ui2.PurpleKioskFragment
import com.raltalor.purple.android.ui2.ViewModelFragment
import com.raltalor.purple.android.ui.web.PurpleWebView

/**
 * The fragment representing an onboarding screen.
 */
class OnboardingFragment : ViewModelFragment(), SettingChangeListener, MetadataSource.MetadataListener {
    /**
     * Assigned only after the view is fully configured and cleared in releaseViews, so a destroyed
     * web view is not kept.
     */
    private var webView: PurpleWebView? = null

    lateinit var kioskContext: KioskBase

    lateinit var actionUrlManager: ActionUrlManager

    lateinit var metadataManager: MetadataSource

    private val jsBridge by lazy {
        OnboardingJsBridge(this)
    }

    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(OnboardingViewModel::class.java)
    }

    /**
     * Defaults to false, meaning app-start mode, when the flag is absent; requireArguments throws
     * if no bundle was set.
     */
    private val isManualMode by lazy {
        requireArguments().getBoolean(ARG_MANUAL_MODE, false)
    }

    override fun onStart() {
        super.onStart()
        // The listener is added here and removed in onStop, keeping registration symmetric.
        metadataManager.addListener(this)
    }

    override fun onStop() {
        metadataManager.removeListener(this)
        super.onStop()
    }

    override fun onContentViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onContentViewCreated(view, savedInstanceState)

        val onboardingWebView = view.findViewById<PurpleWebView>(ViewIds.onboardingWebView)!!

        with(CookieManager.getInstance()) {
            setAcceptCookie(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setAcceptThirdPartyCookies(onboardingWebView, true)
            }
        }

        onboardingWebView.initialize(kioskContext)
        // Wraps the manager that initialize installed, so this line must come after initialize.
        onboardingWebView.actionUrlManager = OnboardingActionUrlManager(onboardingWebView.actionUrlManager)
        // The page reaches the bridge as window._onboarding; its close call is posted to the main
        // thread before it reaches onSettingChanged.
        onboardingWebView.addJavascriptInterface(jsBridge, "_onboarding")
        onboardingWebView.settings.apply {
            setSupportMultipleWindows(true)
            setSupportZoom(true)
        }

        viewModel.onboardingUrl.observeWith(this) { url ->
            if (url != null) {
                onboardingWebView.loadUrl(url)
            }
        }
        webView = onboardingWebView
    }

    override fun releaseViews() {
        webView?.destroy()
        webView = null
        super.releaseViews()
    }

    override fun getConfig(): ActionBarConfig = ActionBarConfig(false, false, true, null, false, false, false, false)

    override fun getMetadata(): Map<String, String> {
        // Example: newInstance(true) yields onboarding_mode=manual, and the default newInstance()
        // yields appstart.
        return mapOf("onboarding_mode" to if (isManualMode) "manual" else "appstart")
    }

    override fun inject(component: ActivityComponent) {
        component.injectLegacyHolder(this)
    }

    /**
     * Called when the onboarding page asks to be closed.
     */
    override fun onSettingChanged(showAgain: Boolean) {
        logger.trace { "closeOnboarding[showAgain=$showAgain]" }
        viewModel.recordOnboardingVersion(showAgain)
        closeOnboardingFlow()
    }

    private fun closeOnboardingFlow() {
        // In app-start mode the fragment does not close itself; if the parent is not a
        // PurpleKioskFragment, as? yields null and nothing happens.
        if (isManualMode) {
            close()
        } else {
            (parentFragment as? PurpleKioskFragment)?.restartKiosk()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragmentOnboarding, container, false)
    }

    companion object : mu.KLogging() {
        private const val ARG_MANUAL_MODE = "ARG_MANUAL_MODE"

        init {
            // Runs in the class's static initialization, before any instance fetches the
            // CookieManager in onContentViewCreated.
            CookieManager.setAcceptFileSchemeCookies(true)
        }

        @JvmStatic
        fun newInstance(manualMode: Boolean = false): OnboardingFragment {
            val f = OnboardingFragment()
            val args = Bundle()
            args.putBoolean(ARG_MANUAL_MODE, manualMode)
            f.arguments = args
            return f
        }
    }
}
