/*
 * Reads the global developer option that destroys each activity as soon as the user leaves it.
 */
package com.raltalor.purple.android.di.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Contains some extension functions for checking developer options
 */
public final class DeveloperSettings {

    public static final boolean isAlwaysFinishActivitiesEnabled(Context isFinishActivitiesOptionEnabled) {
        // A missing setting defaults to 0, which reads as disabled; any nonzero value counts as
        // enabled.
        return Settings.Global.getInt(
                isFinishActivitiesOptionEnabled.getContentResolver(),
                Settings.Global.ALWAYS_FINISH_ACTIVITIES,
                0
        ) != 0;
    }

}
