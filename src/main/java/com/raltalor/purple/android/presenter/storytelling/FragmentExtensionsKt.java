/*
 * Walks a fragment's chain of host fragments upward and returns the nearest one whose class
 * matches the requested type, or null when the chain ends without a match.
 */
package com.raltalor.purple.android.presenter.storytelling;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentExtensionsKt {

    /**
     * Returns the parent Fragment of the given type.
     */
    public static <T extends Fragment> T findParentFragmentOfType(Fragment $this$findParentFragmentOfType, Class<T> clazz) {
        Intrinsics.checkNotNullParameter($this$findParentFragmentOfType, "$this$findParentFragmentOfType");
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        // The search starts at the parent, so the receiver fragment itself is never returned, even
        // when it is of the requested type.
        Fragment host = $this$findParentFragmentOfType.getParentFragment();
        while (host != null) {
            // isAssignableFrom also accepts subclasses, so asking for Fragment.class returns the
            // direct parent whenever one exists.
            if (clazz.isAssignableFrom(host.getClass())) {
                return (T) host;
            } else {
                host = host.getParentFragment();
            }
        }
        return null;
    }
}
