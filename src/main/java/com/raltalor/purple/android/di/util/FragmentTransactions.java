package com.raltalor.purple.android.di.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;

import com.raltalor.purple.android.commons.view.Refreshable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FragmentTransactions {

    private static final Logger logger = LoggerFactory.getLogger(FragmentTransactions.class);

    private FragmentTransactions() {

    }

    /**
     * Pops once per entry counted at loop start, then executes pending operations.
     */
    public static void popAllBackStack(final FragmentManager fragmentManager) {
        // getBackStackEntryCount() is evaluated again on each pass; the pops are queued and the count is recounted
        // every time.
        for (int idx = 0; idx < fragmentManager.getBackStackEntryCount(); idx++) {
            fragmentManager.popBackStack();
        }
        fragmentManager.executePendingTransactions();
    }

    /**
     * Pops the back stack of the parent fragment's child {@link FragmentManager}, or of the
     * activity's {@link FragmentManager} if there is no parent Fragment, when it is not empty.
     *
     * @param fragment the Fragment whose back stack is popped
     */
    public static void popBackStackIfNeeded(final Fragment fragment) {
        // With a parent, its child manager holds this fragment's transactions; otherwise the
        // activity's manager does.
        final boolean hasParent = fragment.getParentFragment() != null;
        final FragmentManager childFragmentManager;
        if (hasParent) {
            childFragmentManager = fragment.getParentFragment().getChildFragmentManager();
        } else {
            childFragmentManager = fragment.getActivity().getSupportFragmentManager();
        }
        // Pops only when at least one entry exists, so an empty back stack is left unchanged.
        if (childFragmentManager.getBackStackEntryCount() != 0) {
            childFragmentManager.popBackStack();
        }
    }

    /**
     * Returns if the given {@link Fragment} and all his parent {@link Fragment}s are currently resumed
     *
     * @param fragment the Fragment to start from
     * @return Returns if the given Fragment is completely resumed
     */
    public static boolean isHierarchyResumed(final Fragment fragment) {
        // Walks up through the parent chain; a single fragment that is not resumed makes the
        // result false.
        Fragment currentFragment = fragment;
        while (currentFragment != null) {
            if (!currentFragment.isResumed()) {
                return false;
            }
            currentFragment = currentFragment.getParentFragment();
        }
        return true;
    }

    /**
     * Replaces the {@link Fragment} which is contained inside a given container view with a new {@link Fragment} and
     * optionally puts the old Fragment to the backstack with the name equal to the class name of the new fragment.
     *
     * @param fragmentManager the {@link FragmentManager} which is used to perform the transaction
     * @param newFragment     the new {@link Fragment}
     * @param containerViewId the id of the container view where the old Fragment is contained
     * @param addToBackStack  whether the old Fragment should be put to the backstack
     */
    public static void replaceFragment(final FragmentManager fragmentManager,
                                       final Fragment newFragment,
                                       final int containerViewId,
                                       final boolean addToBackStack) {
        replaceFragmentWithTag(
                fragmentManager,
                newFragment,
                containerViewId,
                addToBackStack,
                newFragment.getClass().getSimpleName()
        );
    }

    /**
     * Replaces the {@link Fragment} which is contained inside a given container view with a new {@link Fragment} and
     * optionally puts the old Fragment to the backstack with the given tag as its name.
     *
     * @param fragmentManager the {@link FragmentManager} which is used to perform the transaction
     * @param newFragment     the new {@link Fragment}
     * @param containerViewId the id of the container view where the old Fragment is inside
     * @param addToBackStack  whether the old Fragment should be put to the backstack
     * @param tag             the name of the back stack entry
     */
    public static void replaceFragmentWithTag(final FragmentManager fragmentManager,
                                              final Fragment newFragment,
                                              final int containerViewId,
                                              final boolean addToBackStack,
                                              final String tag) {
        // A fragment is reused only when one already sits in the container, has the same class,
        // and matches either by predicate or by equal arguments. In that case it is refreshed
        // instead of replaced.
        final Fragment oldFragment = fragmentManager.findFragmentById(containerViewId);
        final boolean oldFragmentExisting = oldFragment != null;
        final boolean oldFragmentSameClassAsNewFragment = oldFragmentExisting && oldFragment.getClass()
                .equals(newFragment.getClass());

        final Bundle oldFragmentArgs = oldFragmentExisting ? oldFragment.getArguments() : null;
        final Bundle newFragmentArgs = newFragment.getArguments();

        // if an old fragment exists and the new fragment implements the FragmentPredicate
        // interface, use the predicate to compare them, otherwise compare the arguments
        boolean sameFragmentData = false;
        if (oldFragmentExisting && newFragment instanceof FragmentPredicate) {
            sameFragmentData = ((FragmentPredicate) newFragment).matches(oldFragment);
        } else {
            // Without an old fragment, oldFragmentArgs is null, so this gives true only when the
            // new fragment has no arguments either; the class check below still forces a
            // replacement.
            sameFragmentData = AndroidUtils.areBundlesEqual(oldFragmentArgs, newFragmentArgs);
        }

        if (oldFragmentExisting && oldFragmentSameClassAsNewFragment && sameFragmentData) {
            logger.debug("Not replacing current fragment");
            if (oldFragment instanceof Refreshable) {
                ((Refreshable) oldFragment).refresh();
            }
        } else {
            // start the fragment replacement as new transaction
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // put new fragment into container
            fragmentTransaction.replace(containerViewId, newFragment);
            // The back stack entry is named by the tag, so it can later be popped by that name.
            if (addToBackStack) {
                // add the old fragment to the back stack
                fragmentTransaction.addToBackStack(tag);
            }
            // commit the transaction
            fragmentTransaction.commit();
        }
    }

    /**
     * Adds the supplied fragment under the tag only if no fragment with that tag exists and the
     * manager is not already destroyed. The supplier is called only in that case.
     */
    public static void addFragmentIfAbsent(final FragmentManager fragmentManager,
                                           final String tag, final FragmentSupplier supplier) {
        final Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null && !fragmentManager.isDestroyed()) {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(supplier.get(), tag);
            // Differs from the commit used in replaceFragmentWithTag; both add the fragment
            // without a container view.
            transaction.commitNow();
        }
    }

    public interface FragmentSupplier {

        DialogFragment get();
    }
}
