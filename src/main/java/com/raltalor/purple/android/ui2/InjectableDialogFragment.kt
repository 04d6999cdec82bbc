/*
 * Injection runs in onAttach before super.onAttach, so the fields are set before any later
 * lifecycle step. A dialog whose parent fragment is not a KioskUiProvider cannot be attached.
 */
package com.raltalor.purple.android.ui2

import android.content.Context
import com.raltalor.purple.android.di.BaseDialogFragment
import com.raltalor.purple.android.kiosk.KioskComponent
import com.raltalor.purple.android.kiosk.KioskUiProvider

/**
 * A dialog of the kiosk screen, injected from the kiosk component of the fragment showing it.
 */
abstract class InjectableDialogFragment : BaseDialogFragment() {

    protected abstract fun inject(component: KioskComponent)

    protected open fun injectFromContext(context: Context) {
        val parent = parentFragment
        // A null parent also fails the is check and throws IllegalStateException.
        check(parent is KioskUiProvider) { "Unknown parent fragment and context: $parent / $context" }
        inject(parent.kioskUi)
    }

    override fun onAttach(context: Context) {
        injectFromContext(context)
        super.onAttach(context)
    }
}
