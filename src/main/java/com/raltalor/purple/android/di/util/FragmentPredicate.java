package com.raltalor.purple.android.di.util;

import androidx.fragment.app.Fragment;

/**
 * Predicate for determining if a fragment should be reused or not (see
 * {@link FragmentTransactions#replaceFragmentWithTag}).
 * <p>
 * The actual way to compare two instances of the same fragment class is determined by the implementation.
 */
public interface FragmentPredicate {

    /**
     * @param other the other instance for comparison
     * @return {@code true} if the given fragment matches the current fragment, otherwise {@code false}
     */
    boolean matches(final Fragment other);
}
