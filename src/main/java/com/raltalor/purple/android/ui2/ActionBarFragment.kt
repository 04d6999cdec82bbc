package com.raltalor.purple.android.ui2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import mu.KLogging

/**
 * [ActionBarFragment] is a base fragment that manages its [BackStackConfigListener] and delegates
 * certain calls to its child fragments.
 */
abstract class ActionBarFragment : Fragment(), BackStackConfigListener.ConfigProvider, IntentHandler {

    private var savedState: Bundle? = null

    private lateinit var actionBarDelegate: BackStackConfigListener

    companion object : KLogging()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grants: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grants)
        /**
         * Results are forwarded to every child fragment, and each child decides whether the
         * request code is its own.
         */
        childFragmentManager.fragments.forEach { it?.onRequestPermissionsResult(requestCode, permissions, grants) }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isAdded) {
            // propagate user visibility explicitly to child fragments
            childFragmentManager.fragments.forEach { it.setUserVisibleHint(isVisibleToUser) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // State kept from onDestroyView takes priority over fresh extra state, because the views
        // it came from may no longer exist.
        savedState?.let {
            outState.putAll(it)
        } ?: run {
            outState.putAll(Bundle().also { saveExtraState(it) })
        }
    }

    override fun onStart() {
        super.onStart()

        actionBarDelegate.refresh()
    }

    override fun handleIntent(intent: Intent) {
        if (isAdded) {
            childFragmentManager.fragments.filterIsInstance<IntentHandler>().forEach { it.handleIntent(intent) }
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the system gives no saved state, as when a view is recreated from the back stack,
        // the state kept at onDestroyView is used.
        onContentViewCreated(view, savedInstanceState ?: this.savedState)
        this.savedState = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        childFragmentManager.fragments.forEach { it?.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Inherit user visibility and menu visibility from the parent fragment.
        parentFragment?.let { parent ->
            setUserVisibleHint(parent.userVisibleHint && userVisibleHint)
            setMenuVisibility(parent.isMenuVisible && isMenuVisible)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration happens once per fragment instance and is undone in onDestroy.
        actionBarDelegate = BackStackConfigListener(this, this).also { it.registerListener(savedInstanceState) }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        actionBarDelegate.unregisterListener()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // During a configuration change the system saves state itself. Otherwise extra state is
        // captured here, before releaseViews clears the views it may read.
        if (!requireActivity().isChangingConfigurations) {
            savedState = Bundle().also { saveExtraState(it) }
        }
        releaseViews()
        super.onDestroyView()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        if (isAdded) {
            childFragmentManager.fragments.forEach { it.setMenuVisibility(menuVisible) }
        }
    }

    /**
     * Called after the fragment's view hierarchy has been created.
     */
    open fun onContentViewCreated(view: View, savedInstanceState: Bundle?) = Unit

    /**
     * Called in `onDestroyView` when the view hierarchy of the fragment is destroyed.
     */
    protected open fun releaseViews() = Unit

    /**
     * Gives the fragment a chance to save extra state which it wants to be present when its view is created again.
     */
    protected open fun saveExtraState(outState: Bundle) = Unit
}
