/*
 * Runs the app's real start paths under Robolectric. Each test builds an activity from an intent,
 * lets the main looper and the app's threads run until that activity starts another, and then
 * checks the next intent. route always starts at RoutingActivity and expects it to finish and hand
 * over to SplashActivity; from the splash, the app goes on to PurpleKioskActivity. The backend
 * server starts once before the class's tests and is shared by all of them.
 */
package com.raltalor.purple.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import backend.BackendServer;

import com.raltalor.purple.android.kiosk.ContentOpenHandler;
import com.raltalor.purple.android.ui.content.PurplePresenterActivity;
import com.raltalor.purple.android.ui.onboarding.OnboardingJsBridge;
import com.raltalor.purple.android.ui.splash.SplashActivity;
import com.raltalor.purple.android.ui2.PurpleKioskActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/**
 * The app from the manifest's application and launcher, as it wires itself. The app reads
 * its backend from R.string.managerBaseUrl while the application builds its graph, before a test
 * runs, so the stand-in listens on the port that names (res/values/config.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(8765);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        // Closing it after the last test frees the port for later test classes.
        backend.close();
    }

    /**
     * Runs the main looper, its clock following real time and the app's own threads running
     * meanwhile, until it starts an activity.
     */
    private static Intent next(Activity activity) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Each of up to 1200 rounds moves the looper clock 50 ms and then sleeps 50 ms. A start
        // can therefore take about 60 s of looper time, and at least 60 s of real time, before the
        // test fails.
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity removes the intent it returns, so each call only sees starts
            // that haven't been returned yet.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The sleep gives the app's background threads real time to finish work that idling
            // the looper doesn't wait for.
            Thread.sleep(50);
        }
        throw new AssertionError(activity + " started nothing");
    }

    private static Intent route(Intent launch) throws InterruptedException {
        RoutingActivity routing = Robolectric.buildActivity(RoutingActivity.class, launch).setup().get();
        Intent next = next(routing);
        // RoutingActivity has to finish itself once it has forwarded the launch.
        assertTrue(routing.isFinishing());
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void launcherGoesThroughTheSplashToTheKiosk() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PurpleApplication);
        Intent splash = route(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The mask checks that both flags are set and ignores any other flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                splash.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // The path runs from launcher to RoutingActivity, then SplashActivity, then
        // PurpleKioskActivity, and the splash finishes once it has started the kiosk.
        assertEquals(PurpleKioskActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void legacyDeepLinkGoesToTheSplashWithTheAppScheme() throws Exception {
        Intent next = route(new Intent(Intent.ACTION_VIEW, Uri.parse("purplereader-beta://kiosk/issue/42/open")));
        // The beta scheme is replaced by the app's own scheme, and the rest of the link stays the
        // same.
        assertEquals("purple://kiosk/issue/42/open", String.valueOf(next.getData()));
    }

    /** The onboarding page's bridge, as its close button calls it; null when no page shows one. */
    private static OnboardingJsBridge onboarding(View view) {
        // Searches the view tree depth-first and returns the first non-null bridge registered
        // under this name.
        if (view instanceof WebView) {
            return (OnboardingJsBridge) shadowOf((WebView) view).getJavascriptInterface("_onboarding");
        }
        // The instanceof check in the loop condition ends the loop at once for views that aren't
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            OnboardingJsBridge bridge = onboarding(((ViewGroup) view).getChildAt(i));
            if (bridge != null) {
                return bridge;
            }
        }
        return null;
    }

    @Test
    public void issueLinkOpensTheIssueInTheReaderOnceTheOnboardingIsClosed() throws Exception {
        Intent splash = route(new Intent(Intent.ACTION_VIEW, Uri.parse("purple://kiosk/issue/iss-stories-1/open")));
        Intent kiosk = next(Robolectric.buildActivity(SplashActivity.class, splash).setup().get());
        PurpleKioskActivity activity = Robolectric.buildActivity(PurpleKioskActivity.class, kiosk).setup().get();
        // Idling runs the posted work, so the onboarding page and its bridge exist before the
        // close call.
        shadowOf(Looper.getMainLooper()).idle();
        // The issue link is still pending at this point; closing the onboarding is what lets it go
        // on to the reader.
        onboarding(activity.getWindow().getDecorView()).closeOnboarding(false);

        Intent reader = next(activity);
        assertEquals(PurplePresenterActivity.class.getName(), reader.getComponent().getClassName());
        // The issue id from the link reaches the reader as the only id in the open params.
        ContentOpenHandler.OpenContentParams params = reader.getParcelableExtra(PurplePresenterActivity.EXTRA_OPEN_PARAMS);
        assertEquals(Collections.singletonList("iss-stories-1"), params.getIssueIds());
    }
}
