/*
 * Shows the app menu as a vertical RecyclerView list, keeps the list's highlighted item in step
 * with the view model's menu state, and turns taps into navigation. onCreate observes the view
 * model: each state rebuilds the adapter's items, then picks the item to select.
 * onContentViewCreated attaches the adapter and subscribes to its menuActions stream on the main
 * thread. That subscription lives in disposables and is cleared in releaseViews. Closing the menu
 * is handed to the host activity, but only if it implements AppMenuListener.
 */
package com.raltalor.purple.android.ui.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.logging.R
import com.raltalor.purple.android.menu.AppMenuListener
import com.raltalor.purple.android.menu.AppMenuEntry
import com.raltalor.purple.android.menu.AppMenuPresenter
import com.raltalor.purple.android.resources.DefaultResourceStore
import com.raltalor.purple.android.ui2.ActionBarConfig
import com.raltalor.purple.android.ui2.ViewModelFragment
import com.raltalor.purple.android.ui.settings.SettingsActivity
import com.raltalor.purple.android.di.util.ActivityTransitions
import com.raltalor.purple.android.ui.observeWith
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.Collections
import javax.inject.Inject

class AppMenuFragment : ViewModelFragment() {

    // -------------------------------------------------------------------------
    // Properties: Injected
    // -------------------------------------------------------------------------

    @Inject
    lateinit var appMenuManager: AppMenuPresenter

    /**
     * These lateinit fields throw UninitializedPropertyAccessException if read before inject has
     * run.
     */
    @Inject
    lateinit var appResourcesManager: DefaultResourceStore

    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    // -------------------------------------------------------------------------
    // Properties: Private Helper
    // -------------------------------------------------------------------------

    private val menuAdapter: AppMenuAdapter by lazy {
        // Built on first access, which needs the fragment attached (requireContext) and the
        // injected presenter and resource store already set.
        AppMenuAdapter(requireContext(), appMenuManager, appResourcesManager)
    }

    /**
     * Holds the tap subscription of the current view. releaseViews calls clear, not dispose, so
     * the same container can take a new subscription when the view is recreated.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    private val viewModel: AppMenuViewModel by lazy {
        // ViewModelProvider(this) scopes the model to this fragment's ViewModelStore, so the same
        // instance comes back across configuration changes.
        ViewModelProvider(this, viewModelFactory).get(AppMenuViewModel::class.java)
    }

    // -------------------------------------------------------------------------
    // Fragment Lifecycle
    // -------------------------------------------------------------------------

    override fun getConfig(): ActionBarConfig? = null

    override fun inject(component: ActivityComponent) {
        // Fills the @Inject fields. It must run before menuAdapter or viewModel are first touched,
        // because both read injected values.
        component.injectAppMenuFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(
            R.layout.fragment_app_menu,
            container,
            false
        )

    override fun onContentViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onContentViewCreated(view, savedInstanceState)

        val context = context
        // The !! makes a layout that lacks this id fail at once with a NullPointerException.
        view.findViewById<RecyclerView>(R.id.rv_app_menu_items)!!.also { recyclerView ->
            recyclerView.adapter = menuAdapter
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        // Only Select actions are handled and any other action is ignored. observeOn moves the
        // handling to the main thread, so dismissMenu and the activity start run on the UI thread.
        val disposable = menuAdapter.menuActions
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { action ->
                if (action is AppMenuAdapter.MenuAction.Select) {
                    val appMenuItem = action.appMenuItem
                    if (appMenuItem is ShowCurrentIssueMenuItem) {
                        val appMenuEntry = appMenuItem.appMenuEntry
                        // The menu closes only when handleActionUrl returns true. The close is
                        // posted to the view 150 ms later rather than run at once.
                        if (actionUrlManager.handleActionUrl(appMenuEntry.targetUrl)) {
                            view.postDelayed({
                                dismissMenu()
                            }, 150)
                        }
                    } else if (appMenuItem is DynamicMenuItem) {
                        val appMenuEntry = appMenuItem.appMenuEntry
                        val targetUrl = appMenuEntry.targetUrl
                        // Dynamic entries also pass their label, as an immutable one-entry map
                        // under the key "label".
                        val metaData = Collections.singletonMap("label", appMenuEntry.label)
                        if (actionUrlManager.handleActionUrl(targetUrl, metaData)) {
                            view.postDelayed({
                                dismissMenu()
                            }, 150)
                        }
                    } else if (appMenuItem is SettingsMenuItem) {
                        // Settings closes the menu at once. SettingsActivity then starts only
                        // while the fragment still has an activity.
                        dismissMenu()

                        activity?.let { activity ->
                            ActivityTransitions.startActivity(activity, SettingsActivity.createIntent(activity))
                        }
                    }
                }
            }
        disposables.add(disposable)
    }

    override fun releaseViews() {
        super.releaseViews()
        // The subscriber lambda captures the old view, so clearing here lets that view be released
        // with the rest of the view hierarchy.
        disposables.clear()
    }

    private fun dismissMenu() {
        (activity as? AppMenuListener)?.onClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null states are skipped. Items are always rebuilt before a selection is chosen, so the
        // lookups below search the new list.
        viewModel.getAppMenuState().observeWith(this) { state ->
            state?.let {
                menuAdapter.updateMenu(state.appMenu, state.currentIssueState.visible)
                val menuItems = menuAdapter.currentItems
                // When the current issue is active, the ShowCurrentIssueMenuItem wins, and an item
                // titled with the literal action string is the fallback. Otherwise the active
                // entry's targetUrl is matched against the item titles.
                val menuItem = if (state.currentIssueState.active) {
                    menuItems.firstOrNull { menuItem ->
                        menuItem is ShowCurrentIssueMenuItem
                    } ?: menuItems.firstOrNull { menuItem ->
                        menuItem.title == "pkapp:action/presentCurrentIssue"
                    }
                } else {
                    if (state.activeMenuEntry.isPresent) {
                        // The cast throws ClassCastException if the optional holds anything other
                        // than an AppMenuEntry.
                        val targetUrl = (state.activeMenuEntry.get() as AppMenuEntry).targetUrl
                        menuItems.firstOrNull { menuItem ->
                            menuItem.title == targetUrl
                        }
                    } else {
                        null
                    }
                }
                // If nothing matches, for example when no entry is active, the selection is
                // cleared so no stale highlight is left.
                if (menuItem != null) {
                    menuAdapter.select(menuItem)
                } else {
                    menuAdapter.clearSelection()
                }
            }
        }
    }

}
