/*
 * Checks under Robolectric that the app's string resources resolve by reading the app name. The
 * plain Application in @Config stops the app's own application class from being built for this
 * test.
 */
package com.raltalor.purple.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppResourcesTest {

    @Test
    public void appStringsComeFromTheResourcesApk() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Purple", context.getString(R.string.app_name));
    }
}
