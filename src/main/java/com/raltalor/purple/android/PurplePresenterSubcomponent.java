/*
 * A Builder receives a PresenterFactory module, build() then creates the subcomponent, and inject
 * is called with the presenter activity afterwards.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.ui.content.PresenterFactory;
import com.raltalor.purple.android.ui.content.PurplePresenterActivity;

public interface PurplePresenterSubcomponent {
    interface Builder {
        Builder presenterModule(PresenterFactory presenterModule);

        PurplePresenterSubcomponent build();
    }

    void inject(PurplePresenterActivity activity);
}
