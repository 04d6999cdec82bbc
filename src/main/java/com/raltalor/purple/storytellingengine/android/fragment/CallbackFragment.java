/*
 * Fragment that forwards destroy, pause, resume and stop events to an optional callback. In each
 * case it first runs the superclass handling and then forwards the event. When no callback is set,
 * nothing is forwarded.
 */
package com.raltalor.purple.storytellingengine.android.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class CallbackFragment extends Fragment {

    public interface LifecycleCallback {
        void onDestroy();

        void onResume();

        void onPause();

        void onStop();
    }

    /**
     * Left null unless a subclass assigns it; every notify method checks for null before calling
     * it.
     */
    protected LifecycleCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The superclass call comes first, so the callback runs after the fragment's own teardown.
        notifyDestroy();
    }

    /**
     * Synchronized on the fragment instance, the same lock used by notifyPause and notifyResume.
     */
    private synchronized void notifyDestroy() {
        if (callback != null) {
            callback.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        notifyPause();
    }

    private synchronized void notifyPause() {
        if (callback != null) {
            callback.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        notifyResume();
    }

    private synchronized void notifyResume() {
        if (callback != null) {
            callback.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        notifyStop();
    }

    private void notifyStop() {
        if (callback != null) {
            callback.onStop();
        }
    }
}
