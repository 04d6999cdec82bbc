/*
 * Helpers for activities and fragments: they empty the fragment back stack, check window and
 * fragment visibility, open a URL in a viewing app and show a dialog fragment at most once per
 * tag. None of them keeps state between calls.
 */
package com.raltalor.purple.android.common.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import mu.KotlinLogging

private val logger = KotlinLogging.logger {}

/**
 * Pops every entry of the back stack at once.
 */
fun clearBackStack(fragmentManager: FragmentManager) {
    if (fragmentManager.backStackEntryCount > 0) {
        // Popping to the oldest entry's id with POP_BACK_STACK_INCLUSIVE removes that entry and
        // every one above it. An empty stack is left alone, because getBackStackEntryAt(0) needs
        // an entry.
        val first = fragmentManager.getBackStackEntryAt(0)
        fragmentManager.popBackStackImmediate(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}

/**
 * True when the activity's action bar lies over its content.
 */
fun isOverlayMode(activity: Activity): Boolean =
    activity.window.hasFeature(Window.FEATURE_ACTION_BAR_OVERLAY)

/**
 * True when the fragment and all its parents are resumed and visible.
 */
fun isVisibleToUser(fragment: Fragment): Boolean {
    var current: Fragment? = fragment
    // Walks up through parentFragment, so one paused or hidden ancestor makes the whole result
    // false.
    while (current != null) {
        if (!current.isResumed || !current.isVisible) {
            return false
        }
        current = current.parentFragment
    }
    return true
}

/**
 * Opens the address in the browser; nothing happens when no app can open it.
 */
fun openUrlInBrowser(activity: Activity?, url: String) {
    try {
        // With a null activity nothing starts and nothing is logged.
        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
        logger.warn { "No activity found to open $url" }
    }
}

/**
 * Shows the dialog made by [create] under [tag], unless one is already shown under that tag.
 */
fun showDialogFragment(fragmentManager: FragmentManager, tag: String, create: () -> DialogFragment) {
    // create runs only when no fragment with this tag is found, so a dialog already showing is
    // kept rather than replaced.
    if (fragmentManager.findFragmentByTag(tag) == null) {
        create().show(fragmentManager, tag)
    }
}
