/*
 * Declares the kiosk injection entry points. Four fragment and dialog types receive their fields
 * through inject. The nested builder takes an Activity and a KioskModule2 before build(), and
 * subcomponentBuilder opens a KioskSubcomponent under this component.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Activity;
import com.raltalor.purple.android.ui2.DefaultStorageMissingDialog;
import com.raltalor.purple.android.ui2.ExternalStorageFoundDialog;
import com.raltalor.purple.android.ui2.IssueCleanupInfoDialogFragment;
import com.raltalor.purple.android.ui2.PurpleKioskFragment;

public interface KioskComponent {

    KioskSubcomponent.Builder subcomponentBuilder();

    void inject(PurpleKioskFragment fragment);

    void inject(ExternalStorageFoundDialog fragment);

    void inject(IssueCleanupInfoDialogFragment fragment);

    void inject(DefaultStorageMissingDialog fragment);

    interface KioskComponentBuilder {

        KioskComponent build();

        KioskComponent.KioskComponentBuilder activity(Activity activity);

        KioskComponent.KioskComponentBuilder kioskModule(KioskModule2 module);
    }

}
