/*
 * Hosts a single WebFragment as a standalone browser screen, configured entirely by the intent
 * extras that createIntent writes and onCreate reads back. onContentChanged installs the tinted
 * toolbar, which the title, logo and menu methods then show, hide or adjust. reloadContent and
 * refreshContent share mainHandler to enter and leave a fullscreen state, in which the status bar
 * hides again after any visibility change. Requests to open other content start a new activity
 * rather than replacing the fragment, and execute closes this one.
 */
package com.raltalor.purple.android.ui.web

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.MainView
import com.raltalor.purple.android.NavigationHelper
import com.raltalor.purple.android.content.DelegatingMessageListener
import com.raltalor.purple.android.kiosk.ContentOpenHandler
import com.raltalor.purple.android.res.R
import com.raltalor.purple.android.ui2.PurpleBaseActivity
import com.raltalor.purple.android.ui2.TransitionType
import com.raltalor.purple.android.ui.content.PurplePresenterActivity
import com.raltalor.purple.android.di.util.ActivityTransitions
import com.raltalor.purple.android.colors.ColorUtils
import com.raltalor.purple.android.web.WebFragmentContext
import javax.inject.Inject
import mu.KLogging

class InAppBrowserActivity : PurpleBaseActivity(), MainView, Action {

    /**
     * Filled by component.injectInAppBrowserActivity in injectComponent.
     */
    @Inject
    lateinit var contentManager: DelegatingMessageListener

    /**
     * Bound to the main looper. refreshContent clears every pending callback on it, including the
     * delayed re-hides queued by reloadContent.
     */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun injectComponent(component: ActivityComponent) {
        component.injectInAppBrowserActivity(this)
    }

    /**
     * Null until onContentChanged has stored the toolbar from the layout.
     */
    override fun getToolbar(): Toolbar? {
        return toolbarView
    }

    override fun showError(title: String?) {
        // The title display is enabled only for a non-empty title, but the action bar title itself
        // is cleared before the base class handles the error.
        supportActionBar?.run {
            setDisplayShowTitleEnabled(!TextUtils.isEmpty(title))
            setDisplayHomeAsUpEnabled(true)
            setTitle(null)
        }
        super.showError(title)
    }

    override fun openContentWithFlags(url: String?, showNavigation: Boolean, showAppLogo: Boolean, showStatusBar: Boolean,
                                      showControls: Boolean, showExternalApps: Boolean) {
        NavigationHelper.openContentDefault(
            this, url, showNavigation, showAppLogo, showStatusBar, showControls, showExternalApps)
    }

    override fun openContentWithCallback(
        url: String,
        allowOpenExternally: Boolean,
        showTitleBar: Boolean,
        showAppLogo: Boolean,
        showStatusBar: Boolean,
        showNavigation: Boolean,
        webFragmentContext: WebFragmentContext
    ) {
        // An empty URL opens nothing. The arguments map by position: no title is passed,
        // showNavigation lands in the showControls slot, and allowOpenExternally lands in
        // allowOpenExternal.
        if(!TextUtils.isEmpty(url)) {
            startActivity(
                createIntent(
                    this,
                    url,
                    null,
                    showTitleBar,
                    showAppLogo,
                    showStatusBar,
                    showNavigation,
                    allowOpenExternally,
                    webFragmentContext
                )
            )
        }
    }

    override fun showTitle(title: String?) {
        // Passes the title to NavigationHelper.openContent instead of setting the toolbar title.
        NavigationHelper.openContent(this, title)
    }

    override fun showHome() {
        supportActionBar?.show()
    }

    override fun refreshContent() {
        // Leaves the state set by reloadContent. The listener is removed first so no new re-hide
        // can be queued, then queued ones are dropped, and only then is the status bar shown.
        val window = window ?: return
        val decorView = window.decorView
        decorView.setOnSystemUiVisibilityChangeListener(null)
        mainHandler.removeCallbacksAndMessages(null)
        // Show the status bar again that reloadContent hid
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    override fun setProgressVisible(toolbarOverlayEnabled: Boolean) {
        // do nothing
    }

    override fun setRefreshing(value: Boolean) {
        // do nothing: the browser shows no refresh indicator
    }

    override fun setSystemBarsVisible(showLogo: Boolean, leftAligned: Boolean) {
        // Only the app_logo view inside the toolbar changes; GONE also frees its layout space.
        toolbarView?.run {
            findViewById<View>(R.id.app_logo)?.let {
                it.visibility = if (showLogo) View.VISIBLE else View.GONE
            }
        }
    }

    override fun reloadContent() {
        val window = window ?: return
        val decorView = window.decorView
        // Hides the status bar on the next main-loop pass. Each later visibility change, for
        // example the user swiping the bar down, queues another hide 2000 ms later, so repeated
        // changes queue several hides.
        mainHandler.post(HideSystemUiRunnable(decorView))
        decorView.setOnSystemUiVisibilityChangeListener {
            mainHandler.postDelayed({
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            }, 2000)
        }
    }

    override fun setToolbarScrollingEnabled(toolbarScrollingEnabled: Boolean) {
        // keep toolbar fixed
    }

    override fun showFragment(fragment: Fragment) {
        // the displayed fragment is set up in onCreate
    }

    /**
     * Running the action closes the browser screen.
     */
    override fun execute() {
        finish()
    }

    override fun onContentChanged() {
        super.onContentChanged()
        // Runs whenever the content view is set, including from setContentView in onCreate. The
        // layout must contain R.id.toolbar, or the !! throws.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.setBackgroundColor(
            ColorUtils.withAlpha(
                ContextCompat.getColor(
                    this,
                    R.color.toolbar_background
                ), 1f
            )
        )
        toolbarView = toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            // The up arrow is tinted with toolbar_icon_tint using SRC_ATOP, which keeps its shape
            // but replaces its color; a missing drawable leaves the default indicator.
            val navigationIcon = ContextCompat.getDrawable(this@InAppBrowserActivity, R.drawable.ic_home_as_up)
            navigationIcon?.run {
                setColorFilter(ContextCompat.getColor(this@InAppBrowserActivity, R.color.toolbar_icon_tint), PorterDuff.Mode.SRC_ATOP)
                setHomeAsUpIndicator(this)
            }
        }
    }

    override suspend fun handleContentOpen(params: ContentOpenHandler.OpenContentParams, optionalExtras: Bundle): Boolean {
        // Opens the content in a presenter activity with a fade transition and always reports the
        // request as handled.
        val newParams = PurplePresenterActivity.createIntent(this, params, optionalExtras, TransitionType.FADE)
        ActivityTransitions.startActivityWithTransition(this, newParams, TransitionType.FADE)
        return true
    }

    override fun showMenu() {
        supportActionBar?.hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The orientation is locked before the layout is inflated.
        resolveOrientationLock()
        setContentView(R.layout.activity_in_app_browser)
        ActivityTransitions.setStatusBarColor(
            this,
            ColorUtils.withAlpha(
                ContextCompat.getColor(
                    this,
                    R.color.toolbar_background
                ), 1f
            )
        )
        // Builds the fragment only when the container is empty. After recreation, the fragment
        // restored by the FragmentManager is kept and the extras are not read again.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            val title = intent.getStringExtra(EXTRA_TITLE)
            // The URL and the web fragment context are required and throw IllegalStateException
            // when absent. The flags default to title bar and status bar shown, and to logo,
            // controls and external apps off.
            val url: String = this.intent.getStringExtra(EXTRA_URL)?: error("Required value was null.")
            val showTitleBar: Boolean = this.intent.getBooleanExtra(EXTRA_TITLE_BAR, true)
            val showAppLogo: Boolean = this.intent.getBooleanExtra(EXTRA_APP_LOGO, false)
            val showStatusBar: Boolean = this.intent.getBooleanExtra(EXTRA_STATUS_BAR, true)
            val showControls: Boolean = this.intent.getBooleanExtra(EXTRA_CONTROLS, false)
            val showExternalApps: Boolean = this.intent.getBooleanExtra(EXTRA_ALLOW_OPEN_EXTERNAL, false)
            val webFragmentContext: WebFragmentContext = this.intent.getParcelableExtra(EXTRA_WEB_FRAGMENT_CONTEXT) ?: error("Required value was null.")
            // The second argument is null, and hideInAppBrowser is true for every fragment built
            // here.
            val fragment = WebFragment.newInstance(
                url,
                null,
                title,
                showTitleBar,
                showAppLogo,
                showStatusBar,
                showControls,
                showExternalApps,
                hideInAppBrowser = true,
                webFragmentContext = webFragmentContext
            )
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        }
        // creates the main thread handler up front
        mainHandler
    }

    /**
     * Assigning the flag replaces every other system UI flag on the view rather than adding to it.
     */
    private class HideSystemUiRunnable(private val view: View) : Runnable {
        override fun run() {
            @Suppress("DEPRECATION")
            view.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    companion object : KLogging() {
        /**
         * Intent extra keys shared by createIntent and onCreate.
         */
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_URL = "EXTRA_URL"
        private const val EXTRA_TITLE_BAR = "EXTRA_TITLE_BAR"
        private const val EXTRA_APP_LOGO = "EXTRA_APP_LOGO"
        private const val EXTRA_STATUS_BAR = "EXTRA_STATUS_BAR"
        private const val EXTRA_CONTROLS = "EXTRA_CONTROLS"
        private const val EXTRA_ALLOW_OPEN_EXTERNAL = "EXTRA_ALLOW_OPEN_EXTERNAL"
        private const val EXTRA_WEB_FRAGMENT_CONTEXT = "EXTRA_WEB_FRAGMENT_CONTEXT"

        @JvmStatic
        @JvmOverloads
        fun createIntent(
            context: Context, url: String, title: String?, showTitleBar: Boolean, showAppLogo: Boolean,
            showStatusBar: Boolean, showControls: Boolean, allowOpenExternal: Boolean,
            webFragmentContext: WebFragmentContext = WebFragmentContext()
        ): Intent {
            return Intent(context, InAppBrowserActivity::class.java).apply {
                // A null title is not stored, so onCreate reads EXTRA_TITLE back as null.
                title?.run {
                    putExtra(EXTRA_TITLE, this)
                }
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE_BAR, showTitleBar)
                putExtra(EXTRA_APP_LOGO, showAppLogo)
                putExtra(EXTRA_STATUS_BAR, showStatusBar)
                putExtra(EXTRA_CONTROLS, showControls)
                putExtra(EXTRA_ALLOW_OPEN_EXTERNAL, allowOpenExternal)
                putExtra(EXTRA_WEB_FRAGMENT_CONTEXT, webFragmentContext)
            }
        }
    }
}
