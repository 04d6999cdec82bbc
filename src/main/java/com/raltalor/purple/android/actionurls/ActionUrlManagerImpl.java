/*
 * Routes each action URL to one of three places: another app, a stored pending deep link, or the
 * registered in-app handlers. Handlers live in an insertion-ordered set, next to a map of the
 * patterns each one reported when it was added. Every add or remove republishes the flattened
 * pattern list, so late subscribers receive the current list.
 */
package com.raltalor.purple.android.actionurls;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.raltalor.purple.android.deeplink.DeepLinkMapper;
import com.raltalor.purple.android.deeplink.DeepLinkNormalizer;
import com.raltalor.purple.android.di.util.UriUtils;
import com.raltalor.purple.android.ui.splash.SplashActivity;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.processors.BehaviorProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.Flow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionUrlManagerImpl implements ActionUrlManager {
    private static final Logger logger = LoggerFactory.getLogger(ActionUrlManagerImpl.class);
    private final ActionUrlMapper actionUrlResolver;
    private final Context context;

    /**
     * Patterns are captured once, when the handler is added; later changes to a handler's
     * getSupportedActionUrls are not seen until the handler is added again.
     */
    private final Map<ActionUrlHandler, List<Pattern>> handlerPatterns = new HashMap<>();
    /**
     * LinkedHashSet keeps registration order and ignores duplicates, so adding a handler again
     * keeps its original position.
     */
    private final Set<ActionUrlHandler> handlers;
    private final BehaviorProcessor<List<Pattern>> supportedUrlsSubject;
    /**
     * Set only while the splash screen is on top, and never cleared in this class.
     */
    private String pendingDeepLink;

    public ActionUrlManagerImpl(Context context, ActionUrlMapper actionUrlResolver) {
        // Seeded with an empty list so that subscribers get a value even before any handler is
        // added.
        this.supportedUrlsSubject = BehaviorProcessor.createDefault(Collections.<Pattern>emptyList());
        this.context = context;
        this.actionUrlResolver = actionUrlResolver;
        this.handlers = new LinkedHashSet<>();
    }

    /**
     * Compares SplashActivity's class name with the top activity of the first app task on API 23
     * and later, or of the first running task on older versions; if there are no tasks, the result
     * is false.
     */
    private boolean isSplashActivityOnTop() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        com.google.common.base.Preconditions.checkNotNull(manager);
        ActivityManager activityManager = manager;
        String topActivityClassName;
        if (Build.VERSION.SDK_INT >= 23) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            if (appTasks == null || appTasks.isEmpty()) {
                return false;
            }
            topActivityClassName = appTasks.get(0).getTaskInfo().topActivity.getClassName();
        } else {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (tasks.isEmpty()) {
                return false;
            }
            topActivityClassName = tasks.get(0).topActivity.getClassName();
        }
        return SplashActivity.class.getName().equalsIgnoreCase(topActivityClassName);
    }

    @Override
    public void addActionUrlHandler(ActionUrlHandler handler) {
        handlerPatterns.put(handler, handler.getSupportedActionUrls());
        // For example, handlers holding [a] and [b, c] produce [a, b, c], in the map's iteration
        // order.
        supportedUrlsSubject.onNext(CollectionsKt.flatMap(handlerPatterns.values(), AddedHandlersMapper.INSTANCE));
        handlers.add(handler);
    }

    @Override
    public Flow<Integer> getBadgeCountForTargetUrl(String targetUrl) {
        // Handlers are visited in registration order, so the earliest-added handler that returns a
        // non-null flow wins; the result is null if none does.
        for (ActionUrlHandler handler : handlers) {
            Flow<Integer> badgeCountFlow = handler.getBadgeCountForTargetUrl(targetUrl);
            if (badgeCountFlow != null) {
                return badgeCountFlow;
            }
        }
        return null;
    }

    @Override
    public String getPendingDeepLink() {
        return pendingDeepLink;
    }

    @Override
    public Flowable<List<Pattern>> getSupportedActionUrlsFlowable() {
        // hide() prevents callers from casting back to the processor and emitting values.
        return supportedUrlsSubject.hide();
    }

    @Override
    public boolean handleActionUrl(ActionUrl actionUrl) {
        ActionUrl resolvedActionUrl = actionUrlResolver.mapUrl(actionUrl);
        String actionUrlString = resolvedActionUrl.getActionUri().toString();
        Map<String, String> actionParams = resolvedActionUrl.getParameters();
        String packageName = context.getPackageName();
        // Observable.just is synchronous, so blockingFirst returns the rewritten Uri on the
        // calling thread. Each step receives the previous string, and the first step also receives
        // the package name.
        Uri actionUri = Observable.just(actionUrlString)
            .map(url -> UriUtils.removeSchemeSuffix(url, packageName))
            .map(DeepLinkNormalizer::normalize)
            .map(DeepLinkMapper::resolve)
            .map(Uri::parse)
            .blockingFirst();

        String actionSchemeSuffix = UriUtils.getSchemeSuffix(actionUri);
        // A non-empty scheme suffix after rewriting sends the URL to another app with ACTION_VIEW.
        // NEW_TASK is needed because the context may not be an Activity.
        if (!TextUtils.isEmpty(actionSchemeSuffix)) {
            try {
                Intent actionIntent = new Intent(Intent.ACTION_VIEW, actionUri);
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(actionIntent);
                return true;
            } catch (ActivityNotFoundException ex) {
                logger.debug("ActionUrl could not be handled externally: {}", actionUri.toString());
                // Returning here means the "not handled" warning below is not logged for this
                // case.
                return false;
            }
        } else if (isSplashActivityOnTop()) {
            // This stores the mapped string from before suffix removal, normalization and
            // resolution, so it can differ from actionUri.
            pendingDeepLink = actionUrlString;
            return true;
        } else {
            // The reversed copy means the most recently added handler is asked first; the loop
            // stops at the first handler that returns true.
            List<ActionUrlHandler> h = new ArrayList<>(handlers);
            Collections.reverse(h);
            ActionUrl handledActionUrl = new ActionUrl(actionUri, actionParams);
            for (ActionUrlHandler handler : h) {
                if (handler.handleActionUrl(handledActionUrl)) {
                    return true;
                }
            }
        }
        logger.warn("Action url {} was not handled", resolvedActionUrl);
        return false;
    }

    @Override
    public void removeActionUrlHandler(ActionUrlHandler handler) {
        handlerPatterns.remove(handler);
        supportedUrlsSubject.onNext(CollectionsKt.flatMap(handlerPatterns.values(), RemovedHandlersMapper.INSTANCE));
        handlers.remove(handler);
    }

    @Override
    public boolean handleActionUrl(String urlString) {
        return ActionUrlManagerDefaults.handleActionUrl(this, urlString);
    }

    @Override
    public boolean handleActionUrl(String urlString, Map params) {
        return ActionUrlManagerDefaults.handleActionUrl(this, urlString, params);
    }
}
