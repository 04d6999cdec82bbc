/*
 * Wraps FragmentStatePagerAdapter so the host can pause fragment transactions while its state is
 * saved.
 */
package com.raltalor.purple.android.fragments.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * A pager adapter over the child fragments of [fragment] that keeps the state of pages it removes
 * and gives it back when they come again. Only the current page is resumed. Once the host has saved
 * its state ([setStateSaved]), no fragment transaction is committed until it is told otherwise.
 */
abstract class FragmentStateRestoringAdapter(fragment: Fragment) :
    FragmentStatePagerAdapter(fragment.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var stateSaved = false

    fun setStateSaved(stateSaved: Boolean) {
        this.stateSaved = stateSaved
    }

    override fun finishUpdate(container: ViewGroup) {
        // finishUpdate is where the base adapter commits the transaction it has gathered. Skipping
        // it leaves those changes pending until a later finishUpdate after setStateSaved(false).
        if (!stateSaved) {
            super.finishUpdate(container)
        }
    }
}
