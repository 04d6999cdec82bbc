/*
 * Hosts the entitlement login web page and drives it from EntitlementLoginViewModel.
 * onContentViewCreated sets up the web view: JavaScript alerts become native dialogs, key
 * handling, an entitlement action URL wrapper and modal display. It then observes the view model's
 * loading flow, login state and one-shot events. A Loaded state loads its URL only when the page
 * is still empty, and events either pop the back stack or notify a parent CancelListener. The back
 * key and execute() both call viewModel.start(), which decides per login mode whether leaving is
 * allowed. The web view, loading container and any open alert dialog live only between
 * onContentViewCreated and onDestroyView, which releases them.
 */
package com.raltalor.purple.android.ui.entitlementlogin

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.ViewModelProvider
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.entitlement.CancelListener
import com.raltalor.purple.android.entitlement.EntitlementActionUrlManager
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.kiosk.KioskComponent
import com.raltalor.purple.android.kiosk.PurpleKioskContext
import com.raltalor.purple.android.menu.AppMenuPresenter
import com.raltalor.purple.android.resources.R
import com.raltalor.purple.android.ui2.ActionBarConfig
import com.raltalor.purple.android.ui2.ConfigurationAwareFragment
import com.raltalor.purple.android.ui.entitlementlogin.EntitlementLoginViewModel.LoginState
import com.raltalor.purple.android.ui.web.Action
import com.raltalor.purple.android.ui.web.DisplayMode
import com.raltalor.purple.android.ui.web.PurpleWebView
import com.raltalor.purple.android.ui.observeWith
import androidx.core.view.isVisible
import javax.inject.Inject

/**
 * Fragment to display entitlement management
 */
class EntitlementLoginFragment : ConfigurationAwareFragment(), Action, View.OnKeyListener {

    /**
     * Resolved on first use through a ViewModelProvider scoped to this fragment, so the same
     * instance and its state survive configuration changes.
     */
    private val viewModel: EntitlementLoginViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(EntitlementLoginViewModel::class.java)
    }

    /**
     * Read from the arguments on every access. The stored ordinal indexes LoginMode.values(), and
     * a missing argument falls back to MANUAL_LOGIN, e.g. no bundle entry gives
     * LoginMode.MANUAL_LOGIN.
     */
    private val loginMode: LoginMode
        get() {
            val loginModes = LoginMode.values()
            val ordinal = requireArguments().getInt(ARG_LOGIN_MODE, LoginMode.MANUAL_LOGIN.ordinal)
            return loginModes[ordinal]
        }

    private var webView: PurpleWebView? = null
    private var webContainer: ViewGroup? = null
    /**
     * The JavaScript alert dialog currently on screen, if any, kept so onDestroyView can dismiss
     * it.
     */
    private var loginDialog: AlertDialog? = null

    @Inject
    lateinit var appMenuManager: AppMenuPresenter

    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    @Inject
    lateinit var kioskContext: PurpleKioskContext

    /**
     * Ui options that configure the action bar.
     *
     * @see ConfigurationAwareFragment.getUiOptions
     */
    override fun getConfig(): ActionBarConfig =
        ActionBarConfig(
            isShowActionBar = false,
            isLockAppMenu = true
        )

    override fun onStart() {
        super.onStart()
        webView?.requestFocus()
        appMenuManager.setSelectedUrl("purple://kiosk/entitlement/login/open")
    }

    override fun onContentViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onContentViewCreated(view, savedInstanceState)
        view.setOnKeyListener(this)
        val webView: PurpleWebView = view.findViewById(R.id.web_view)!!
        webView.webChromeClient = object : WebChromeClient() {
            // OK confirms the JavaScript alert and any other dismissal cancels it. Returning true
            // tells the WebView the alert has been handled here.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                webView.context?.let { context ->
                    val dialog = AlertDialog.Builder(context)
                        .setTitle(R.string.entitlement_alert_title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            result.confirm()
                            loginDialog = null
                        }
                        .setOnDismissListener {
                            result.cancel()
                            loginDialog = null
                        }
                        .show()
                    loginDialog = dialog
                }
                return true
            }
        }
        // The listener is set on both the root view and the web view, so the back key reaches
        // onKey whichever of them has focus.
        webView.setOnKeyListener(this)

        webView.addListener(this)
        webView.initialize(kioskContext)
        // Read after initialize, so the entitlement wrapper decorates whatever manager
        // initialization installed.
        val actionUrlManager = webView.actionUrlManager
        webView.actionUrlManager = EntitlementActionUrlManager(actionUrlManager)
        webView.settings.apply {
            allowUniversalAccessFromFileURLs = true
            setSupportMultipleWindows(true)
        }

        webView.setDisplayMode(DisplayMode.MODAL, false, false, true)
        // Restoring history gives the web view a URL again, so loadUrlIfEmpty later skips
        // reloading the login page.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState)
        }
        this.webView = webView
        this.webContainer = view.findViewById(R.id.loading_container)

        // The Rx loading flow is bridged to LiveData so it follows this fragment's lifecycle; null
        // values are skipped.
        LiveDataReactiveStreams.fromPublisher(viewModel.loadingState).observeWith(this) { loading ->
            loading?.let { setLoading(it) }
        }
        viewModel.state.observeWith(this) { state ->
            when (state) {
                // InitialState needs no action here, because the view model starts loading the URL
                // itself when it first gets an observer.
                LoginState.LoadingState -> setLoading(true)
                is LoginState.Loaded -> loadUrlIfEmpty(state.url)
                is LoginState.Error -> showErrorDialog(state.error)
                else -> {}
            }
        }
        viewModel.events.observeWith(this) { event ->
            if (event == EntitlementLoginViewModel.LoginEvent.NavigateBackEvent) {
                navigateBack()
            } else if (event == EntitlementLoginViewModel.LoginEvent.CloseEvent) {
                dismissParentFragment()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The open alert is dismissed with the view, so no dialog outlives the web view whose
        // JsResult it holds.
        loginDialog?.dismiss()
        loginDialog = null

        webView?.apply {
            destroy()
            removeListener(this@EntitlementLoginFragment)
        }
        webView = null
        webContainer = null
    }

    private fun dismissParentFragment() {
        (parentFragment as? CancelListener)?.onCancel()
    }

    /**
     * The URL is loaded only while the web view shows nothing, so a restored page or a repeated
     * Loaded state does not reset the user's progress.
     */
    private fun loadUrlIfEmpty(url: String) {
        if (webView?.url == null) {
            webView?.loadUrl(url)
        }
    }

    private fun showErrorDialog(error: Throwable) {
        logger.error(error) { "showError[error=${error.message}]" }
    }

    private fun setLoading(loading: Boolean) {
        // The loading container is shown while loading is true and hidden otherwise.
        this.webContainer?.let {
            it.isVisible = loading
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_entitlement, container, false)
        return view
    }

    override fun injectKioskComponent(component: KioskComponent) {
        component
            .subcomponentBuilder()
            .fragment(this)
            .loginMode(loginMode)
            .build()
            .injectFragment(this)
    }

    fun navigateBack() {
        parentFragmentManager.popBackStack()
    }

    /**
     * Called through the web view listener registered in onContentViewCreated, and handled like a
     * back press.
     */
    override fun execute() {
        viewModel.start()
    }

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key release is consumed, so one back press triggers start() once; every other
        // key or action returns false and propagates.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            viewModel.start()
            return true
        }
        return false
    }

    companion object : mu.KLogging() {
        private const val ARG_LOGIN_MODE = "loginMode"

        @JvmStatic
        fun newInstance(loginMode: LoginMode): EntitlementLoginFragment {
            val fragment = EntitlementLoginFragment()
            val args = Bundle()
            // Stored as an ordinal, which the loginMode getter maps back through
            // LoginMode.values().
            args.putInt(ARG_LOGIN_MODE, loginMode.ordinal)
            fragment.arguments = args
            return fragment
        }
    }
}
