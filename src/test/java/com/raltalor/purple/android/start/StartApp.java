/*
 * Runs the whole app on the desktop JVM and reports each screen it reaches. main starts a local
 * backend on BACKEND_PORT and hands the deep link and screenshot folder over as system properties.
 * It then runs the single method Run.start under Robolectric. start prepares the network and
 * process a device would supply, then follows activities from the launcher intent. Given a link to
 * an issue, it first downloads that issue through the kiosk page's _catalog bridge, closes
 * onboarding and sends the link as a view intent. follow, waitForNextScreen, call and idle all
 * advance the main looper in 50 ms steps while sleeping real time, so the app's own threads keep
 * pace. PageWebView records every evaluated script, which is how call finds the app's answer.
 */
package com.raltalor.purple.android.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.raltalor.purple.android.R;
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment;
import com.raltalor.purple.android.presenter.storytelling.StorytellingContentFragment;

import com.raltalor.purple.android.ui.onboarding.OnboardingJsBridge;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's program (not a test): starts the backend stand-in on 127.0.0.1:8765, the
 * {@code managerBaseUrl} of res/values/config.xml, then the app under Robolectric, its host here:
 * the activity the manifest names for the launcher (or, given a deep link, for viewing it), in the
 * application the manifest names. It follows the app from screen to screen as the app starts them,
 * and for each prints the activity and what it shows and saves a screenshot (native graphics).
 *
 * <p>Arguments: [deep link, e.g. purple://kiosk/issue/&lt;id&gt;/open]. A deep link is
 * sent once the app runs from its launcher: first, on the kiosk page, the linked issue is downloaded through the page's bridges, as the page's user does. Screenshots go to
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
        // The folder is made absolute here, so it resolves against this process's working
        // directory.
        System.setProperty("start.screenshots",
                new File(System.getProperty("start.screenshots", "target/start")).getAbsolutePath());
        Result result;
        // The try-with-resources closes the backend once the run returns, whether it passed or
        // failed; failures are printed only after that.
        try (BackendServer backend = BackendServer.start(BACKEND_PORT)) {
            System.out.println("backend stand-in at " + backend.getBaseUrl());
            // Request.method selects only Run.start, run by its RobolectricTestRunner; anything
            // thrown ends up as a Failure in the result rather than propagating here.
            result = new JUnitCore().run(Request.method(Run.class, "start"));
        }
        for (Failure failure : result.getFailures()) {
            System.out.println("the start stopped: " + failure.getTrace());
        }
        // System.exit ends the JVM even if threads the app started are still alive; the code is 0
        // on success and 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric's web view, keeping each script the app runs in its page (the page's answers). */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * call iterates this list while the app may still add scripts; copy-on-write gives each
         * loop a snapshot instead of a ConcurrentModificationException.
         */
        final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The script is recorded before the superclass runs it, so even a script that fails in
            // the shadow stays visible to call.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** Hosts the app in Robolectric; the application is the manifest's, PurpleApplication. */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, shadows = PageWebView.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static final class Run {
        /** How long a screen may take to start the next one before it counts as the last. */
        private static final long SCREEN_TIMEOUT_MS = 90_000;
        /** The last screen is taken as shown once it has started nothing for this long. */
        private static final long SETTLE_MS = 5_000;

        /**
         * The counter carries across both follow calls, so screenshot numbers continue. If the
         * launcher run ends at screen 3, the first screen of the deep link is saved as
         * 04-<name>.png.
         */
        private int screen;

        @org.junit.Test
        public void start() throws Exception {
            Application application = RuntimeEnvironment.getApplication();
            System.out.println("application: " + application.getClass().getName());
            // This runs before the first activity is built, because the app checks connectivity
            // and WorkManager's process name while it starts.
            prepareHost(application);
            // the app starts from its launcher; a deep link is sent to it once it runs, after the
            // user has closed the onboarding page and downloaded the linked issue on the kiosk screen
            Activity kiosk = follow(application, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            String deepLink = System.getProperty("start.deepLink", "");
            if (deepLink.isEmpty()) {
                return;
            }
            Uri link = Uri.parse(deepLink);
            // The kiosk's decor view is searched depth first for a visible web view that has a
            // _catalog interface registered.
            WebView page = bridgeView(kiosk.getWindow().getDecorView(), "_catalog");
            if (page == null) {
                throw new IllegalStateException("the kiosk screen shows no page with the _catalog bridge");
            }
            System.out.println();
            System.out.println("on the kiosk page " + shadowOf(page).getLastLoadedUrl() + ":");
            // Path segments exclude the host. A link with path /issue/42/open gives [issue, 42,
            // open], so the issue id is 42; links of any other shape skip the download and are
            // only sent.
            List<String> path = link.getPathSegments();
            if (path.size() > 1 && path.get(0).equals("issue")) {
                String issueId = path.get(1);
                // The answer is the app's callback script, or "(no answer)" after
                // SCREEN_TIMEOUT_MS. Only an "Error" inside it ends the polling below early.
                String answer = call(page, "_catalog", "startDownload", "{\"issueId\":\"" + issueId + "\"}");
                System.out.println("  _catalog.startDownload " + issueId + ": " + answer);
                // the page asks for the issue's state at its local version until it is complete
                Matcher version = Pattern.compile("\\{\"id\":\"" + issueId
                        + "\",\"version\":(\\d+)").matcher(call(page, "_catalog", "getLocalIssues", null));
                String issues = "{\"issues\":[{\"issueId\":\"" + issueId + "\",\"pageId\":"
                        + (version.find() ? version.group(1) : "0") + "}]}";
                String state = "";
                long start = System.currentTimeMillis();
                // Polling runs every 500 ms and stops on an error answer, on the COMPLETE state,
                // or after 90 s of wall time.
                while (!answer.contains("Error") && !state.equals("COMPLETE")
                        && System.currentTimeMillis() - start < SCREEN_TIMEOUT_MS) {
                    Matcher m = Pattern.compile("\"installState\":\"(\\w+)\"")
                            .matcher(call(page, "_catalog", "getIssueStates", issues));
                    // Only a state that differs from the last one is printed, so repeated polls of
                    // the same state print nothing.
                    if (m.find() && !m.group(1).equals(state)) {
                        state = m.group(1);
                        System.out.println("  _catalog.getIssueStates " + issues + ": " + state);
                    }
                    idle(500);
                }
                if (!answer.contains("Error") && !state.equals("COMPLETE")) {
                    System.out.println("  not complete after " + SCREEN_TIMEOUT_MS / 1000 + " s; the link follows");
                }
            }
            // Onboarding is closed only after the download, through the page's own bridge rather
            // than a tap on the view.
            if (closeOnboarding(kiosk.getWindow().getDecorView())) {
                System.out.println("  onboarding page closed (the user's tap)");
            }
            // The looper runs for SETTLE_MS so the kiosk handles the close before the view intent
            // arrives.
            idle(SETTLE_MS);
            System.out.println();
            System.out.println("the link is sent to the running app: " + link);
            // The view intent resolves to the activity the manifest names for browsable links;
            // screen numbering continues from the launcher run.
            follow(application, new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE));
        }

        /**
         * Starts the activity the manifest names for the intent, then each the app starts after it;
         * prints and screenshots each. Returns the last.
         */
        private Activity follow(Application application, Intent intent) throws Exception {
            // Setting the package limits resolution to this app's own activities.
            intent.setPackage(application.getPackageName());
            List<ResolveInfo> entries = application.getPackageManager().queryIntentActivities(intent, 0);
            if (entries.isEmpty()) {
                throw new IllegalStateException("the manifest names no activity for " + intent);
            }
            // The first match is made explicit, so getComponent below is never null for the first
            // screen.
            intent.setClassName(application, entries.get(0).activityInfo.name);
            File folder = new File(System.getProperty("start.screenshots"));
            folder.mkdirs();
            Activity activity = null;
            // Each pass builds one activity and asks for the next intent. The loop ends when
            // waitForNextScreen returns null, and the activity built last is returned.
            while (intent != null) {
                screen++;
                Class<? extends Activity> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println();
                System.out.println("screen " + screen + ": " + type.getName()
                        + (intent.getData() != null ? " (data " + intent.getData() + ")" : "")
                        + (intent.hasExtra("open_params") ? " (" + intent.getParcelableExtra("open_params") + ")" : ""));
                // setup drives the activity through create, start, postCreate, resume and visible
                // before the wait begins.
                activity = Robolectric.buildActivity(type, intent).setup().get();
                // Waiting comes before describing, so the printout and screenshot show the screen
                // as it was when it started the next one or settled.
                intent = waitForNextScreen(application, activity);
                describe(activity);
                describePages(activity);
                // The file name pairs the two-digit screen number with the class name, for example
                // 03-SplashActivity.png.
                File file = new File(folder, String.format("%02d-%s.png", screen, type.getSimpleName()));
                screenshot(activity, file);
                System.out.println("  screenshot: " + file);
            }
            return activity;
        }

        /**
         * The host's part that a device's system does: the application's process named as its
         * package (the system's default, which WorkManager checks before it runs work), a connected,
         * validated default network and the sticky connectivity broadcast, so the app's connectivity
         * service and WorkManager see it.
         */
        public static void prepareHost(Application application) {
            // WorkManager compares the running process with this name before it runs work.
            application.getApplicationInfo().processName = application.getPackageName();
            ConnectivityManager manager = application.getSystemService(ConnectivityManager.class);
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The capabilities are attached to whatever getActiveNetwork returns, so queries for
            // the default network report validated Wi-Fi with internet.
            shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
            // A sticky broadcast is also delivered to receivers registered after it is sent, so
            // services created later still see the connected state.
            application.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        /** Runs the main looper, the app's own threads running meanwhile, for this long. */
        private static void idle(long ms) throws InterruptedException {
            // Each pass advances the looper clock by 50 ms and then sleeps 50 ms, so looper time
            // roughly tracks wall time; 5000 ms takes about 100 passes.
            for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }

        /**
         * Calls a page's script bridge as the page's script does, with a callback id, and returns
         * the script the app answers with (a call of the page's callback).
         */
        private static String call(WebView page, String bridge, String method, String params) throws Exception {
            // The static counter makes ids unique across the whole run (start-1, start-2, ...), so
            // an answer can be matched to its call.
            String callbackId = "start-" + (++calls);
            Object target = shadowOf(page).getJavascriptInterface(bridge);
            // The bridge method is found by reflection: one String (the callback id) when there
            // are no params, two Strings otherwise. A different signature throws
            // NoSuchMethodException.
            if (params == null) {
                target.getClass().getMethod(method, String.class).invoke(target, callbackId);
            } else {
                target.getClass().getMethod(method, String.class, String.class).invoke(target, callbackId, params);
            }
            for (long start = System.currentTimeMillis(); System.currentTimeMillis() - start < SCREEN_TIMEOUT_MS; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // Shadow.extract yields a PageWebView because Run's Config installs it as the
                // WebView shadow.
                for (String script : ((PageWebView) Shadow.extract(page)).scripts) {
                    // scripts keeps every answer, so matching the callback id as the first
                    // argument skips answers to earlier calls.
                    if (script.startsWith("window.purple._callCallbackWith") && script.contains("('" + callbackId + "'")) {
                        return script;
                    }
                }
            }
            // A timeout returns this marker instead of throwing. It contains no "Error", so
            // start's download loop keeps polling until its own timeout.
            return "(no answer)";
        }

        private static int calls;

        /**
         * Runs the main looper, its clock following real time (the app's own threads run
         * meanwhile), until the app starts another activity; null when none comes within the
         * settle time after the screen is up or has closed.
         */
        private static Intent waitForNextScreen(Application application, Activity activity)
                throws InterruptedException {
            long start = System.currentTimeMillis();
            while (System.currentTimeMillis() - start < SCREEN_TIMEOUT_MS) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // getNextStartedActivity removes the intent from the queue. Intents without a
                // component, meaning implicit ones, are dropped here and the wait continues.
                Intent next = shadowOf(application).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    return next;
                }
                // A screen ends the chain only after SETTLE_MS, and only if it is finishing or is
                // one of the last screens. Any other screen is waited on for the full
                // SCREEN_TIMEOUT_MS before null is returned.
                if (System.currentTimeMillis() - start > SETTLE_MS
                        && (activity.isFinishing() || isLastScreen(activity))) {
                    return null;
                }
                Thread.sleep(50);
            }
            return null;
        }

        /** Closes a shown onboarding page through its script bridge, as its close button does. */
        private static boolean closeOnboarding(View view) {
            WebView page = bridgeView(view, "_onboarding");
            if (page != null) {
                ((OnboardingJsBridge) shadowOf(page).getJavascriptInterface("_onboarding")).closeOnboarding(false);
            }
            return page != null;
        }

        /** The shown web view whose page has this script bridge (any, for null); null when none shows. */
        private static WebView bridgeView(View view, String bridge) {
            // A hidden view hides its whole subtree, so nothing below it is searched.
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            // Passing null as the bridge matches any web view; the first match in depth-first
            // child order wins.
            if (view instanceof WebView && (bridge == null || shadowOf((WebView) view).getJavascriptInterface(bridge) != null)) {
                return (WebView) view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                WebView page = bridgeView(((ViewGroup) view).getChildAt(i), bridge);
                if (page != null) {
                    return page;
                }
            }
            return null;
        }

        /** The kiosk and the reader are where a start ends; other screens lead on. */
        private static boolean isLastScreen(Activity activity) {
            // Only the simple name is compared, so a class with one of these names in any package
            // counts as a last screen.
            String name = activity.getClass().getSimpleName();
            return name.equals("PurpleKioskActivity") || name.equals("PurplePresenterActivity")
                    || name.equals("InAppBrowserActivity") || name.equals("SettingsActivity");
        }

        /** Prints the title, the texts shown and the web pages loaded, with their script bridges. */
        private static void describe(Activity activity) {
            System.out.println("  finishing: " + activity.isFinishing());
            // The action bar and its title are each checked for null before the title is printed.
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

        /** For the reader: the issue, the index of the page shown and the page file its web view loaded. */
        private static void describePages(Activity activity) {
            if (!(activity instanceof FragmentActivity)) {
                return;
            }
            // The copy is appended to while it is walked, and the loop re-reads its size. Child
            // fragments of every added fragment are therefore visited; unadded fragments' child
            // managers are never asked.
            List<Fragment> fragments = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).isAdded()) {
                    fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
                }
                if (fragments.get(i) instanceof IssuePagerFragment && fragments.get(i).getView() != null) {
                    IssuePagerFragment pager = (IssuePagerFragment) fragments.get(i);
                    // The shown page is the ViewPager's current item, matched to the content
                    // fragment whose page index equals it.
                    int index = ((ViewPager) pager.requireView().findViewById(R.id.view_pager)).getCurrentItem();
                    for (Fragment page : pager.getChildFragmentManager().getFragments()) {
                        if (page instanceof StorytellingContentFragment && page.getView() != null
                                && ((StorytellingContentFragment) page).getContent().getPageIndex() == index) {
                            // A null bridge takes the first visible web view in the page's view.
                            WebView web = bridgeView(page.getView(), null);
                            System.out.println("  reader: issue " + pager.getIssuePagerConfiguration().getIssueId()
                                    + ", page index " + index + ", page file "
                                    + (web == null ? null : shadowOf(web).getLastLoadedUrl()));
                        }
                    }
                }
            }
        }

        private static void collect(View view, List<String> lines) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof WebView) {
                ShadowWebView web = shadowOf((WebView) view);
                // When no URL was loaded, the record of the last loadDataWithBaseURL call is
                // printed instead.
                lines.add("web page: " + web.getLastLoadedUrl()
                        + (web.getLastLoadedUrl() != null ? "" : " (" + web.getLastLoadDataWithBaseURL() + ")"));
                List<String> bridges = new ArrayList<>();
                // Only the bridge names in this fixed list are checked; an interface registered
                // under any other name is not reported.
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
                // Blank texts are skipped, and line breaks become spaces so each text prints on
                // one line.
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
            // Bitmap.createBitmap throws for a zero width or height, so an unmeasured decor view
            // still yields a 1×1 image.
            int width = Math.max(root.getWidth(), 1);
            int height = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
