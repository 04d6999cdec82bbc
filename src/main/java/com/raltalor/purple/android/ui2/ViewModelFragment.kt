/*
 * Fragments built on this get their tracker and view model factory in onAttach, from the component
 * that the host activity exposes as ConfigSource.
 */
package com.raltalor.purple.android.ui2

import android.content.Context
import com.raltalor.purple.android.ActivityComponent
import com.raltalor.purple.android.ConfigSource
import com.raltalor.purple.android.tracking.TrackingService

/**
 * An [ActionBarFragment] with view models: it is injected from the activity component of its
 * host when attached.
 */
abstract class ViewModelFragment : ActionBarFragment() {

    lateinit var tracker: TrackingService

    lateinit var viewModelFactory: ViewModelFactory

    protected abstract fun inject(component: ActivityComponent)

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the lateinit properties are set before every
        // later callback. A host that isn't a ConfigSource throws ClassCastException here.
        inject((context as ConfigSource).config)
        super.onAttach(context)
    }

    /**
     * Closes this screen, going back to the one it was opened from.
     */
    protected fun close() {
        // popBackStack runs asynchronously, so the fragment is only removed after this returns;
        // with an empty back stack it does nothing.
        parentFragmentManager.popBackStack()
    }
}
