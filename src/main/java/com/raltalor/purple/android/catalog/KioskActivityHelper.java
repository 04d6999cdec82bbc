/*
 * Helper class whose only member is a constructor taking a PurpleKioskActivity.
 */
package com.raltalor.purple.android.catalog;

import com.raltalor.purple.android.ui2.PurpleKioskActivity;

public class KioskActivityHelper
{
    public KioskActivityHelper(PurpleKioskActivity activity)
    {
    }
}
