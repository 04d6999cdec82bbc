/*
 * Fragment base that takes its kiosk component from a parent fragment and can rebuild its content
 * view in place when the configuration changes. attachContext gets the component through
 * kioskComponent, stores it so getKioskUi can hand it to child fragments, and then passes it to
 * injectKioskComponent. Subclasses supply their layout through createContentView. With auto
 * handling on, onCreateView wraps that layout in a full-size FrameLayout, and
 * onConfigurationChanged swaps the wrapper's single child for a freshly created view while
 * carrying its saved state across.
 */
package com.raltalor.purple.android.ui2

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.raltalor.purple.android.di.BaseAttachActivity
import com.raltalor.purple.android.kiosk.KioskComponent
import com.raltalor.purple.android.kiosk.KioskUiProvider
import javax.inject.Inject

/**
 * When false, onCreateView returns the content view unwrapped and onConfigurationChanged only
 * calls super; when true, the wrapper is created and rebuilt on every configuration change.
 */
abstract class ConfigurationAwareFragment(
    private val enableAutoConfigurationChangeHandling: Boolean = false
) : BaseAttachActivity(), KioskUiProvider {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Set only in attachContext, so calling getKioskUi before that runs throws because the
     * property is lateinit.
     */
    private lateinit var kioskContextActivityComponent: KioskComponent

    /**
     * Used in onConfigurationChanged so that only fragments other than DialogFragment are removed
     * along with the old view.
     */
    private object NonDialogFragmentFilter {
        fun isNotDialog(fragment: Fragment) = fragment !is DialogFragment
    }

    /**
     * A parent that is a KioskUiProvider hands over its own component, so nested fragments share
     * one. A parent of any other type, or no parent at all, goes to onUnknownParentFragment.
     */
    private fun kioskComponent(context: Context): KioskComponent =
        when (val parentFragment = parentFragment) {
            is KioskUiProvider -> {
                parentFragment.getKioskUi()
            }
            else -> {
                // The default throws; an override may return the component instead.
                onUnknownParentFragment(parentFragment, context)
            }
        }

    override fun getKioskUi(): KioskComponent {
        return kioskContextActivityComponent
    }

    /**
     * Final so the order stays fixed: the field is stored before injectKioskComponent runs, so
     * getKioskUi already works during and after injection.
     */
    final override fun attachContext(context: Context) {
        kioskContextActivityComponent = kioskComponent(context)
        injectKioskComponent(kioskContextActivityComponent)
    }

    /**
     * Override to supply a component for a fragment without a providing parent. The default
     * throws, so such a fragment fails at attach.
     */
    protected open fun onUnknownParentFragment(parentFragment: Fragment?, context: Context): KioskComponent {
        throw IllegalStateException("Unknown parent fragment and context: $parentFragment / $context")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only the wrapper FrameLayout from onCreateView is expected here. If view is null or not
        // a ViewGroup, nothing is rebuilt.
        if (enableAutoConfigurationChangeHandling) {
            (view as? ViewGroup)?.let { cachedView ->
                val outState = Bundle()
                // Extra state and the hierarchy state of the old content, child 0 of the wrapper,
                // are both captured before anything is released or removed.
                saveExtraState(outState)
                val hierarchyState = SparseArray<Parcelable>()
                cachedView.getChildAt(0)?.saveHierarchyState(hierarchyState)
                // The new view is created with the wrapper as container and gets the saved extra
                // state, but it is added only after the old child is cleared.
                val newView = createContentView(layoutInflater, cachedView, outState)
                releaseViews()
                // All non-dialog child fragments are removed in one transaction, and none is
                // started when there are none. commit runs asynchronously.
                childFragmentManager.fragments.filter(NonDialogFragmentFilter::isNotDialog)
                    .takeIf { it.isNotEmpty() }
                    ?.let { nonDialogFragments ->
                        childFragmentManager.beginTransaction().apply {
                            nonDialogFragments.forEach { remove(it) }
                            commit()
                        }
                    }
                cachedView.removeAllViews()
                cachedView.addView(newView)
                // Restoring after addView gives views whose ids match their previous saved state.
                newView.restoreHierarchyState(hierarchyState)
                // Called with the wrapper rather than the new child, and with the freshly saved
                // state, just as on first creation.
                onViewCreated(cachedView, outState)
            }
        }
    }

    open fun onConfigurationHandled() = Unit

    /**
     * Final, so subclasses provide their layout only through createContentView.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (enableAutoConfigurationChangeHandling) {
            FrameLayout(requireContext()).apply {
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                addView(createContentView(inflater, this, savedInstanceState))
            }
        } else {
            createContentView(inflater, container, savedInstanceState)
        }
    }

    protected abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    protected abstract fun injectKioskComponent(component: KioskComponent)


}
