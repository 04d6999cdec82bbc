/*
 * Registry that routes action URLs to registered ActionUrlHandlers and publishes the combined list
 * of their supported patterns. String URLs are parsed into an ActionUrl before the ActionUrl
 * overload does the routing; when no parameters are given, an empty map is used.
 */
package com.raltalor.purple.android.actionurls;

import androidx.annotation.Keep;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kotlinx.coroutines.flow.Flow;

@Keep
public interface ActionUrlManager {
    void addActionUrlHandler(ActionUrlHandler handler);

    Flow<Integer> getBadgeCountForTargetUrl(String targetUrl);

    Flowable<List<Pattern>> getSupportedActionUrlsFlowable();

    default boolean handleActionUrl(String urlString) {
        return ActionUrlManagerDefaults.handleActionUrl(this, urlString);
    }

    default boolean handleActionUrl(String urlString, Map<String, String> parameters) {
        return ActionUrlManagerDefaults.handleActionUrl(this, urlString, parameters);
    }

    boolean handleActionUrl(ActionUrl actionUrl);

    void removeActionUrlHandler(ActionUrlHandler handler);

    String getPendingDeepLink();
}
