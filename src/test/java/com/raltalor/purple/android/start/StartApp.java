package com.raltalor.purple.android.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.raltalor.purple.android.ui.onboarding.OnboardingJsBridge;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's program (not a test): starts the backend stand-in on 127.0.0.1:8765, the
 * {@code managerBaseUrl} of res/values/config.xml, then the app under Robolectric, its host here:
 * the activity the manifest names for the launcher (or, given a deep link, for viewing it), in the
 * application the manifest names. It follows the app from screen to screen as the app starts them,
 * and for each prints the activity and what it shows and saves a screenshot (native graphics).
 *
 * <p>Arguments: [deep link, e.g. purple://kiosk/issue/&lt;id&gt;/open]. Screenshots go to
 * target/start (the system property start.screenshots names another folder).
 */
public final class StartApp {
    /** Port of the backend stand-in: the managerBaseUrl the app is built with names it. */
    static final int BACKEND_PORT = 8765;

    private StartApp() {
    }

    public static void main(String[] args) throws IOException {
        // the run happens in Robolectric's sandbox, which has its own copy of this class: settings
        // go across as system properties
        System.setProperty("start.deepLink", args.length > 0 ? args[0] : "");
        System.setProperty("start.screenshots",
                new File(System.getProperty("start.screenshots", "target/start")).getAbsolutePath());
        Result result;
        try (BackendServer backend = BackendServer.start(BACKEND_PORT)) {
            System.out.println("backend stand-in at " + backend.getBaseUrl());
            result = new JUnitCore().run(Request.method(Run.class, "start"));
        }
        for (Failure failure : result.getFailures()) {
            System.out.println("the start stopped: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Hosts the app in Robolectric; the application is the manifest's, PurpleApplication. */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static final class Run {
        /** How long a screen may take to start the next one before it counts as the last. */
        private static final long SCREEN_TIMEOUT_MS = 90_000;
        /** The last screen is taken as shown once it has started nothing for this long. */
        private static final long SETTLE_MS = 5_000;

        @org.junit.Test
        public void start() throws Exception {
            Application application = RuntimeEnvironment.getApplication();
            System.out.println("application: " + application.getClass().getName());
            String deepLink = System.getProperty("start.deepLink", "");
            Intent intent = deepLink.isEmpty()
                    ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setPackage(application.getPackageName());
            List<ResolveInfo> entries = application.getPackageManager().queryIntentActivities(intent, 0);
            if (entries.isEmpty()) {
                throw new IllegalStateException("the manifest names no activity for " + intent);
            }
            intent.setClassName(application, entries.get(0).activityInfo.name);
            File folder = new File(System.getProperty("start.screenshots"));
            folder.mkdirs();
            int screen = 0;
            while (intent != null) {
                screen++;
                Class<? extends Activity> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println();
                System.out.println("screen " + screen + ": " + type.getName()
                        + (intent.getData() != null ? " (data " + intent.getData() + ")" : "")
                        + (intent.hasExtra("open_params") ? " (" + intent.getParcelableExtra("open_params") + ")" : ""));
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                intent = waitForNextScreen(application, activity);
                describe(activity);
                File file = new File(folder, String.format("%02d-%s.png", screen, type.getSimpleName()));
                screenshot(activity, file);
                System.out.println("  screenshot: " + file);
            }
        }

        /**
         * Runs the main looper, its clock following real time (the app's own threads run
         * meanwhile), until the app starts another activity; null when none comes within the
         * settle time after the screen is up or has closed. A deep link waits behind the onboarding page of a
         * fresh install: the user's tap on its close button is made here.
         */
        private static Intent waitForNextScreen(Application application, Activity activity)
                throws InterruptedException {
            long start = System.currentTimeMillis();
            boolean waitsForLink = !System.getProperty("start.deepLink", "").isEmpty();
            while (System.currentTimeMillis() - start < SCREEN_TIMEOUT_MS) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Intent next = shadowOf(application).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    return next;
                }
                if (System.currentTimeMillis() - start > SETTLE_MS
                        && (activity.isFinishing() || isLastScreen(activity))) {
                    if (waitsForLink && closeOnboarding(activity.getWindow().getDecorView())) {
                        System.out.println("  onboarding page closed (the user's tap), the link follows");
                        waitsForLink = false;
                        start = System.currentTimeMillis();
                        continue;
                    }
                    return null;
                }
                Thread.sleep(50);
            }
            return null;
        }

        /** Closes a shown onboarding page through its script bridge, as its close button does. */
        private static boolean closeOnboarding(View view) {
            if (view instanceof WebView && shadowOf((WebView) view).getJavascriptInterface("_onboarding") != null) {
                ((OnboardingJsBridge) shadowOf((WebView) view).getJavascriptInterface("_onboarding")).closeOnboarding(false);
                return true;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (closeOnboarding(((ViewGroup) view).getChildAt(i))) {
                        return true;
                    }
                }
            }
            return false;
        }

        /** The kiosk and the reader are where a start ends; other screens lead on. */
        private static boolean isLastScreen(Activity activity) {
            String name = activity.getClass().getSimpleName();
            return name.equals("PurpleKioskActivity") || name.equals("PurplePresenterActivity")
                    || name.equals("InAppBrowserActivity") || name.equals("SettingsActivity");
        }

        /** Prints the title, the texts shown and the web pages loaded, with their script bridges. */
        private static void describe(Activity activity) {
            System.out.println("  finishing: " + activity.isFinishing());
            if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                    && ((AppCompatActivity) activity).getSupportActionBar().getTitle() != null) {
                System.out.println("  title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
            }
            List<String> lines = new ArrayList<>();
            collect(activity.getWindow().getDecorView(), lines);
            for (String line : lines) {
                System.out.println("  " + line);
            }
        }

        private static void collect(View view, List<String> lines) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof WebView) {
                ShadowWebView web = shadowOf((WebView) view);
                lines.add("web page: " + web.getLastLoadedUrl()
                        + (web.getLastLoadedUrl() != null ? "" : " (" + web.getLastLoadDataWithBaseURL() + ")"));
                List<String> bridges = new ArrayList<>();
                for (String name : new String[] {"_catalog", "_store", "_content", "_bookmark", "_entitlement",
                        "_account", "_consent", "_media", "_tracking", "_state", "_share", "_print", "_app",
                        "_purple", "_appBrowser", "_metadata", "_issue", "_issuePager", "_onboarding"}) {
                    if (web.getJavascriptInterface(name) != null) {
                        bridges.add(name);
                    }
                }
                lines.add("script bridges: " + bridges);
            } else if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.toString().trim().length() > 0) {
                    lines.add("text: " + text.toString().trim().replace('\n', ' '));
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i), lines);
                }
            }
        }

        private static void screenshot(Activity activity, File file) throws IOException {
            View root = activity.getWindow().getDecorView();
            int width = Math.max(root.getWidth(), 1);
            int height = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
