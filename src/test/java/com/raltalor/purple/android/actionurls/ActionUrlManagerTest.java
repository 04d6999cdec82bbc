/*
 * Checks how the action-URL manager routes links. Legacy and short links are rewritten by a mapper
 * whose mappings come from resource files the backend serves. Rewritten links are then offered to
 * registered handlers, newest first, until one accepts. A link that arrives while the splash
 * activity is on top of the app task is held as pending instead. Links for other apps leave as
 * ACTION_VIEW intents. Test handlers record each call as "name uri parameters" in one list, and
 * the mapper's file errors go to another list, so assertions compare plain strings.
 */
package com.raltalor.purple.android.actionurls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.raltalor.purple.android.deeplink.DeepLinkPatterns;
import com.raltalor.purple.android.files.FileErrorSource;
import com.raltalor.purple.android.resources.ResourceStoreFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import backend.BackendServer;
import io.reactivex.Observable;
import io.reactivex.subscribers.TestSubscriber;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActionUrlManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> handled = new ArrayList<>();
    /**
     * errors() builds its Observable from this list when subscribed, so a subscriber sees the
     * errors collected up to then and nothing added later.
     */
    private final List<FileErrorSource.FileError> errors = new ArrayList<>();
    private BackendServer backend;
    private ActionUrlManager manager;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        ResourceStoreFixture resources = new ResourceStoreFixture(app, backend);
        FileErrorSource errorSource = new FileErrorSource() {
            @Override
            public void reportError(FileError error) {
                errors.add(error);
            }

            @Override
            public Observable<FileError> errors() {
                return Observable.fromIterable(errors);
            }
        };
        // The unconfined dispatcher starts the mapper's coroutine work on the calling thread
        // instead of handing it to a pool.
        ActionUrlMapper mapper = new ActionUrlMapper(resources.store, errorSource, Dispatchers.getUnconfined());
        // the mapper reads deeplink_mappings.json once the resources are updated
        assertTrue(resources.update(true).isSuccess());
        manager = new ActionUrlManagerImpl(app, mapper);
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /**
     * Every test handler claims only the kioskOpen pattern. handles decides whether it accepts the
     * link: true ends the chain, false passes the link on. badge is returned unchanged for any
     * target URL, so null is fine where no badge is requested.
     */
    private ActionUrlHandler handler(String name, boolean handles, Flow<Integer> badge) {
        return new ActionUrlHandler() {
            @Override
            public List<Pattern> getSupportedActionUrls() {
                return Collections.singletonList(DeepLinkPatterns.kioskOpen);
            }

            @Override
            public boolean handleActionUrl(ActionUrl actionUrl) {
                handled.add(name + " " + actionUrl.getActionUri() + " " + actionUrl.getParameters());
                return handles;
            }

            @Override
            public Flow<Integer> getBadgeCountForTargetUrl(String targetUrl) {
                return badge;
            }
        };
    }

    @Test
    public void legacyAndMappedLinksReachTheNewestHandlerFirst() {
        manager.addActionUrlHandler(handler("older", true, null));
        manager.addActionUrlHandler(handler("newer", false, null));

        assertTrue(manager.handleActionUrl("pkapp://action/openBookmarks"));
        assertEquals(List.of("newer purple://app/bookmarks/open {}", "older purple://app/bookmarks/open {}"), handled);

        handled.clear();
        assertTrue(manager.handleActionUrl("purple://kiosk/shop?id=3", Map.of("label", "Shop")));
        // The shop link became the subscriptions URL, keeping its id=3 query, and the extra map
        // arrived as the parameters. older also received it because newer declined, so only the
        // first entry is checked.
        assertEquals("newer purple://kiosk/subscriptions/open?id=3 {label=Shop}", handled.get(0));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void aLinkIsHeldWhileTheSplashScreenIsOnTop() {
        manager.addActionUrlHandler(handler("kiosk", true, null));
        // Robolectric shadows give the app one task whose top activity is the splash screen, which
        // is the state in which the manager holds links back.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = new ComponentName(app, "com.raltalor.purple.android.ui.splash.SplashActivity");
        shadowOf(task).setTaskInfo(info);
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setAppTasks(List.of(task));

        assertNull(manager.getPendingDeepLink());
        // The call reports true although no handler ran. The rewritten URL is kept as pending,
        // without its parameters.
        assertTrue(manager.handleActionUrl("purple://kiosk/shop"));
        assertTrue(handled.isEmpty());
        assertEquals("purple://kiosk/subscriptions/open", manager.getPendingDeepLink());
    }

    @Test
    public void otherAppsLinksGoOutAsViewIntentsAndHandlersShareTheirPatternsAndBadges() {
        Flow<Integer> three = FlowKt.flowOf(3);
        ActionUrlHandler first = handler("first", false, three);
        ActionUrlHandler second = handler("second", false, FlowKt.flowOf(5));
        // Subscribing before any change records every pattern list: empty on subscribe, 1 and 2
        // after the two adds, and 1 after the removal, which gives sizes 0, 1, 2, 1.
        TestSubscriber<List<Pattern>> patterns = manager.getSupportedActionUrlsFlowable().test();
        manager.addActionUrlHandler(first);
        manager.addActionUrlHandler(second);
        // Links go to the newest handler first, but the badge comes from first, the earlier
        // handler. assertSame shows that the same flow is returned, not a combined one.
        assertSame(three, manager.getBadgeCountForTargetUrl("purple://kiosk/open"));
        manager.removeActionUrlHandler(first);
        assertEquals(List.of(0, 1, 2, 1), patterns.values().stream().map(List::size).collect(Collectors.toList()));

        assertFalse(manager.handleActionUrl("purple-" + app.getPackageName() + "://kiosk/open"));
        assertEquals(List.of("second purple://kiosk/open {}"), handled);

        // A scheme that is not the app's own is passed to Android as a view intent, and that
        // counts as handled.
        assertTrue(manager.handleActionUrl("other-app://show/1"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("other-app://show/1", view.getDataString());
    }
}
