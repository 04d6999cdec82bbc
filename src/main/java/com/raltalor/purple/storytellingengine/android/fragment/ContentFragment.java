/*
 * Abstract fragment that, on creation, checks the host activity's intent for extras before use by
 * subclasses, and inherits lifecycle forwarding from CallbackFragment.
 */
package com.raltalor.purple.storytellingengine.android.fragment;

import android.app.Activity;
import android.os.Bundle;

public abstract class ContentFragment extends CallbackFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the fragment is attached during onCreate; getIntent is called on this reference
        // without a null check.
        Activity activity = getActivity();
        if (activity.getIntent().getExtras() != null) {
            // the content URI is read but not used here
            activity.getIntent().getStringExtra("contentUri");
        }
    }
}
