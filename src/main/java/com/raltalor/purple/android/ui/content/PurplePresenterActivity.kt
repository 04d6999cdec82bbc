/*
 * Hosts one presenter module's screen inside this activity. setComponent injects the fields,
 * attaches the activity to the ContentPresenter and selects the presenter from the
 * "content_presenter" extra. onCreate reads the injected registry and presenter, so it relies on
 * setComponent having run first. If the registry knows no module of that name, onCreate closes the
 * activity; otherwise, on a fresh start, it puts an instance of the presenter's launcher class
 * into the content view. Later screens replace it through showFragment on the back stack. Opening
 * further content starts a new instance of this activity with a fade, and onDestroy detaches the
 * presenter again.
 */
package com.raltalor.purple.android.ui.content

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.content.DelegatingMessageListener
import com.raltalor.purple.android.di.util.ActivityTransitions
import com.raltalor.purple.android.kiosk.ContentOpenHandler
import com.raltalor.purple.android.listeners.AppComponent
import com.raltalor.purple.android.listeners.ModuleComponent
import com.raltalor.purple.android.listeners.ModuleRegistry
import com.raltalor.purple.android.listeners.PresenterFragment
import com.raltalor.purple.android.presentation.ContentPresenter
import com.raltalor.purple.android.ui2.PurpleAppMenuBaseActivity
import com.raltalor.purple.android.ui2.TransitionType
import mu.KLogging

/**
 * Shows content with the presenter module named in the "content_presenter" extra: the module's
 * launcher fragment fills the screen, and the module reaches the app through [getPresenterContext].
 */
class PurplePresenterActivity : PurpleAppMenuBaseActivity(), ModuleComponent {

    lateinit var contentPresenter: ContentPresenter

    lateinit var moduleRegistry: ModuleRegistry

    lateinit var contentManager: DelegatingMessageListener

    override fun setComponent(component: ActivityComponent) {
        // Injection must come first: contentPresenter and moduleRegistry are lateinit, and the
        // next two lines already use the presenter.
        component.fragmentComponentBuilder.presenterModule(PresenterFactory()).build().inject(this)
        // The presenter holds this activity from here until onDestroy attaches null, so the two
        // calls form a pair.
        contentPresenter.attach(this)
        // Selected before any fragment is attached, restored ones included.
        contentPresenter.selectPresenter(intent.getStringExtra(EXTRA_CONTENT_PRESENTER))
    }

    /**
     * Modules get the presenter itself as their AppComponent, so their calls go through the same
     * ContentPresenter this activity attached to.
     */
    override fun getPresenterContext(): AppComponent = contentPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = intent.getStringExtra(EXTRA_CONTENT_PRESENTER)
        // The lookup uses the same extra that selectPresenter received. When no module matches,
        // the activity finishes before any fragment transaction, so no launcher is shown.
        if (moduleRegistry.findModule(name) == null) {
            logger.warn { "No presenter module named $name, closing" }
            finish()
            return
        }
        // After a restore, the fragment manager brings the launcher fragment back itself, so
        // adding it again would stack a second copy under the same tag.
        if (savedInstanceState == null) {
            val launcherClass = contentPresenter.presenter.launcherClass
            // Building by class name through the manager's fragment factory creates the launcher
            // the same way the manager does on restore.
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, launcherClass.name)
            // The arguments are derived from this activity's intent, so the fragment sees the same
            // open request the activity was started with.
            fragment.arguments = PresenterFragment.bundleFromIntent(intent)
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment, LAUNCHER_FRAGMENT_TAG)
                .commit()
        }
    }

    /**
     * Unlike the launcher, these fragments go on the back stack, so Back returns to the previous
     * screen. They carry no tag, so LAUNCHER_FRAGMENT_TAG never finds them.
     */
    override fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Always reports the content as handled. It does not open the content in place; it starts
     * another PurplePresenterActivity with customMetadata as the extras. If that metadata lacks
     * "content_presenter", the new activity finds no module and finishes at once.
     */
    override suspend fun handleContentOpen(
        params: ContentOpenHandler.OpenContentParams,
        customMetadata: Bundle
    ): Boolean {
        val transition = TransitionType.FADE
        ActivityTransitions.startActivityWithTransition(this, newIntent(this, params, customMetadata, transition), transition)
        return true
    }

    override fun onDestroy() {
        // Clears the reference set in setComponent, so the presenter stops pointing at this
        // activity once it is destroyed.
        contentPresenter.attach(null)
        super.onDestroy()
    }

    companion object : KLogging() {

        const val EXTRA_OPEN_PARAMS = "open_params"

        const val EXTRA_CONTENT_PRESENTER = "content_presenter"

        const val EXTRA_TRANSITION = "transition"

        /**
         * Tag of the launcher fragment that onCreate places in android.R.id.content.
         */
        private const val LAUNCHER_FRAGMENT_TAG = "presenter"

        /**
         * An intent opening [params]; [optionalExtras] carry the presenter's name ("content_presenter"),
         * "display_mode" and "config_action_bar_override".
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            params: ContentOpenHandler.OpenContentParams,
            optionalExtras: Bundle?,
            transition: TransitionType
        ): Intent = newIntent(context, params, optionalExtras, transition)

        /**
         * The optional extras go in first and the open params and transition after them. So an
         * "open_params" or "transition" key inside optionalExtras is overwritten by the explicit
         * arguments.
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            params: ContentOpenHandler.OpenContentParams,
            optionalExtras: Bundle?,
            transition: TransitionType
        ): Intent {
            val intent = Intent(context, PurplePresenterActivity::class.java)
            if (optionalExtras != null) {
                intent.putExtras(optionalExtras)
            }
            intent.putExtra(EXTRA_OPEN_PARAMS, params)
            intent.putExtra(EXTRA_TRANSITION, transition)
            return intent
        }
    }
}
