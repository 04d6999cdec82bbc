/*
 * Builds the splash activity against a local backend whose app-status route answers with a chosen
 * HTTP status. It then waits for the dialog with the expected tag, advancing the looper in 50 ms
 * steps while sleeping so the app's network call can complete.
 */
package com.raltalor.purple.android.status

import android.os.Looper
import androidx.fragment.app.DialogFragment
import backend.AppStatusRoute
import backend.BackendServer
import com.raltalor.purple.android.ui.splash.FinishOnOkDialog
import com.raltalor.purple.android.ui.splash.SplashActivity
import com.raltalor.purple.android.ui.splash.UpdateRequiredDialog
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app's splash checks the app status; update required and forbidden show their dialogs. */
@RunWith(RobolectricTestRunner::class)
class AppStatusCheckerTest {

    private fun dialogOnSplash(status: Int, tag: String): DialogFragment =
        BackendServer.start(8765).use { backend -> // the port of managerBaseUrl in res/values/config.xml
            backend.route(AppStatusRoute::class.java).setStatus(status)
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // 400 rounds of 50 ms looper time plus a 50 ms sleep give the dialog about 20 s of
            // wall time.
            repeat(400) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                val dialog = splash.supportFragmentManager.findFragmentByTag(tag)
                // The dialog is returned as soon as the fragment manager holds a fragment with the
                // tag, before it is necessarily drawn.
                if (dialog != null) return dialog as DialogFragment
                Thread.sleep(50)
            }
            throw AssertionError("No $tag shown")
        }

    @Test
    fun updateRequiredShowsTheUpdateDialog() = assertFalse(dialogOnSplash(426, UpdateRequiredDialog.TAG).isCancelable)

    @Test
    fun forbiddenShowsTheFinishDialog() = assertFalse(dialogOnSplash(403, FinishOnOkDialog.TAG).isCancelable)
}
