package com.raltalor.purple.android.presenter.storytelling;

import androidx.fragment.app.Fragment;

import kotlin.z.d.l_2;

public final class FragmentExtensionsKt {

    /**
     * Returns the parent Fragment of the given type.
     */
    public static <T extends Fragment> T findParentFragmentOfType(Fragment $this$findParentFragmentOfType, Class<T> clazz) {
        l_2.e($this$findParentFragmentOfType, "$this$findParentFragmentOfType");
        l_2.e(clazz, "clazz");
        Fragment host = $this$findParentFragmentOfType.x0();
        while (host != null) {
            if (clazz.isAssignableFrom(host.getClass())) {
                return (T) host;
            } else {
                host = host.x0();
            }
        }
        return null;
    }
}
