/*
 * Makes subclasses take their dependencies from the host context before ActionBarFragment's own
 * onAttach runs, so they are set by the time base attach code executes.
 */
package com.raltalor.purple.android.di

import android.content.Context
import com.raltalor.purple.android.ui2.ActionBarFragment

/**
 * An [ActionBarFragment] that gets its dependencies from the context it is attached to:
 * [attachContext] runs before the base attach logic.
 */
abstract class BaseAttachActivity : ActionBarFragment() {

    protected abstract fun attachContext(context: Context)

    override fun onAttach(context: Context) {
        attachContext(context)
        super.onAttach(context)
    }
}
