/*
 * Base fragment that keeps extra state when its view is destroyed while the fragment itself stays,
 * neither removed nor recreated for a configuration change. onDestroyView snapshots saveExtraState
 * into savedArguments, onSaveInstanceState saves that snapshot in place of asking again, and
 * onStart clears it. A BackStackConfigListener built on this fragment is registered in onCreate,
 * refreshed in onStart and unregistered in onDestroy. Attaching to a context that does not
 * implement ModuleComponent throws.
 */
package com.raltalor.purple.android.listeners

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.raltalor.purple.android.ui2.ActionBarFragment
import com.raltalor.purple.android.ui2.BackStackConfigListener

abstract class PresenterFragment : ActionBarFragment() {
    private var savedArguments: Bundle? = null

    private val presenterHelper = BackStackConfigListener(this, this)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // A snapshot taken in onDestroyView wins over a fresh saveExtraState call, because the
        // view may already be gone when the state is saved.
        val savedArguments = this.savedArguments
        if (savedArguments != null) {
            outState.putAll(savedArguments)
        } else {
            val bundle = Bundle()
            saveExtraState(bundle)
            outState.putAll(bundle)
        }
    }

    override fun onStart() {
        super.onStart()

        presenterHelper.refresh()

        // The view exists again once the fragment starts, so later saves ask saveExtraState
        // directly.
        savedArguments = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context !is ModuleComponent) {
            throw IllegalStateException("This fragment can only be used in Activities which implement the PresenterActivity interface.")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenterHelper.registerListener(savedInstanceState)
    }

    override fun onDestroy() {
        presenterHelper.unregisterListener()

        super.onDestroy()
    }

    override fun onDestroyView() {

        // Keep the state for a later save when the view goes away for good
        val activity = requireActivity()
        // A snapshot is taken only when the view goes away without removal and without a
        // configuration change; in those two cases onSaveInstanceState calls saveExtraState
        // itself.
        if (!activity.isChangingConfigurations && !isRemoving) {
            val bundle = Bundle()
            saveExtraState(bundle)
            savedArguments = bundle
        }

        releaseViews()

        super.onDestroyView()
    }

    abstract fun getPresenterParams(): Map<String, String>

    abstract fun isPresenterRequired(): Boolean

    abstract fun bindContentFragment(fragment: Fragment)

    companion object {
        // Copies the intent extras into a new Bundle, so later changes to the bundle leave the
        // intent untouched; with no extras it returns an empty Bundle, never null.
        fun bundleFromIntent(intent: Intent): Bundle {
            return intent.extras?.let { Bundle(it) } ?: Bundle()
        }
    }
}
