/*
 * Hosts the kiosk screen by adding a fragment of the kiosk context's class into the kiosk
 * container under a fixed tag. It then forwards new intents, activity results and child fragments
 * to that fragment by looking it up through the tag. It keeps the drawer indicator and options
 * menu in step with the drawer lock state and the fragment back stack. It adds share deep-link
 * patterns when kiosk mode is on, and opens content in a presenter activity with a fade.
 */
package com.raltalor.purple.android.ui2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.catalog.KioskActivityHelper
import com.raltalor.purple.android.content.DelegatingMessageListener
import com.raltalor.purple.android.kiosk.ContentOpenHandler
import com.raltalor.purple.android.kiosk.KioskBase
import com.raltalor.purple.android.kiosk.KioskDependencies
import com.raltalor.purple.android.kiosk.KioskFragment
import com.raltalor.purple.android.logging.AppResources
import com.raltalor.purple.android.ui.content.PurplePresenterActivity
import com.raltalor.purple.android.deeplink.DeepLinkPatterns
import com.raltalor.purple.android.di.util.ActivityTransitions
import java.util.regex.Pattern

class PurpleKioskActivity :
    PurpleAppMenuBaseActivity(),
    KioskDependencies {

    lateinit var contentManager: DelegatingMessageListener

    /**
     * Looked up by tag on every access, so it is null until the add transaction has run, and
     * forwarding calls are then skipped.
     */
    private val kioskFragment: KioskFragment?
        get() = supportFragmentManager.findFragmentByTag(KIOSK_FRAGMENT_TAG) as KioskFragment?

    override fun getKioskContext(): KioskBase = mKioskContext

    override fun showFragment(fragment: Fragment) {
        kioskFragment?.onChildFragmentAttached(fragment)
    }

    override fun setComponent(component: ActivityComponent) {
        component.settingsComponentBuilder.apply {
            catalogModule(KioskActivityHelper(this@PurpleKioskActivity))
        }.build().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resolveOrientationLock()
        // The kiosk fragment is added only when this check on the saved state passes.
        if (shouldSkipLifecycle(savedInstanceState)) {
            showKioskFragment()
        }
    }

    override fun onStart() {
        super.onStart()
        mAppMenuManager.setLoading(false)
    }

    /**
     * Runs after the content view is set, so the drawer and navigation are wired against views
     * that now exist.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        setupDrawer()
        setupNavigation()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of the intent see the new one, not the launch
        // intent.
        setIntent(intent)
        kioskFragment?.handleIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            closeDrawerOrBack()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Menu group 2 is hidden whenever any fragment is on the back stack. Returning false when
        // nothing stays visible keeps an empty menu from showing.
        val isNotInTransition = supportFragmentManager.backStackEntryCount == 0
        menu.setGroupVisible(2, isNotInTransition)
        return super.onPrepareOptionsMenu(menu) && menu.hasVisibleItems()
    }

    override fun updateMenuState() {
        // Without a drawer layout, nothing changes. Otherwise, the indicator and the up button are
        // enabled only when the start drawer is unlocked and the chrome is visible.
        mDrawerLayout?.let { drawer ->
            val isOpenable =
                drawer.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED && chromeVisible

            mActionBarDrawerToggle.isDrawerIndicatorEnabled = isOpenable

            supportActionBar?.let {
                it.setDisplayHomeAsUpEnabled(isOpenable)
            }
        }
    }

    override fun getSupportedActionUrls(): MutableList<Pattern> {
        val supportedActionUrls = super.getSupportedActionUrls()
        // The two share patterns are added to the base list only in kiosk mode.
        if (appConfigurationManager.isKioskEnabled) {
            supportedActionUrls += DeepLinkPatterns.shareAppOrIssue
            supportedActionUrls += DeepLinkPatterns.shareAppOrIssueOrPage
        }
        return supportedActionUrls
    }

    override suspend fun handleContentOpen(
        params: ContentOpenHandler.OpenContentParams,
        optionalExtras: Bundle,
    ): Boolean {
        // The same transition value goes into the intent and the start call, so the presenter and
        // the launch animation agree. Opening always reports success.
        val transition = TransitionType.FADE
        ActivityTransitions.startActivityWithTransition(
            this,
            PurplePresenterActivity.newIntent(
                this,
                params,
                optionalExtras,
                transition,
            ),
            transition,
        )
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        kioskFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back closes the activity with no animation instead of using the default handling.
        closeWithTransition(TransitionType.NONE)
    }

    private fun showKioskFragment() {
        // Fragment arguments come from the current intent's extras, which newIntent fills from its
        // optional bundle.
        val kioskFragmentArgs = KioskFragment.extrasToBundle(intent)
        val kioskFragment = Fragment.instantiate(
            this,
            mKioskContext.kioskFragmentClass.name,
            kioskFragmentArgs,
        )
        supportFragmentManager.beginTransaction().apply {
            // The tag must match the one the kioskFragment lookup uses, or every forwarding call
            // silently finds nothing.
            add(AppResources.ViewIds.kioskContainer, kioskFragment, KIOSK_FRAGMENT_TAG)
            show(kioskFragment)
            commit()
        }
    }

    companion object : ActivityHelpers.CompanionBase() {
        private const val KIOSK_FRAGMENT_TAG = "kioskFragment"

        @JvmStatic
        fun createIntent(context: Context) = newIntent(context)

        /**
         * A null bundle leaves the intent without extras, and the fragment then gets arguments
         * from an intent with no extras.
         */
        fun newIntent(context: Context, optionalOptions: Bundle? = null): Intent {
            val intent = Intent(context, PurpleKioskActivity::class.java)
            if (optionalOptions != null) {
                intent.putExtras(optionalOptions)
            }
            return intent
        }
    }
}
