package com.raltalor.purple.android.actionurls;

import androidx.annotation.Keep;

import io.reactivex.g_2;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kotlinx.coroutines.flow.Flow;

@Keep
public interface ActionUrlManager {
    /**
     * Handlers added later are consulted first when a URL is dispatched.
     */
    void addActionUrlHandler(ActionUrlHandler handler);

    Flow<Integer> getBadgeCountForTargetUrl(String targetUrl);

    /**
     * Emits the combined pattern list again every time a handler is added or removed.
     */
    g_2<List<Pattern>> getSupportedActionUrlsFlowable();

    /**
     * Same as passing an empty parameter map.
     */
    boolean handleActionUrl(String urlString);

    boolean handleActionUrl(String urlString, Map<String, String> parameters);

    boolean handleActionUrl(ActionUrl actionUrl);

    void removeActionUrlHandler(ActionUrlHandler handler);

    String getPendingDeepLink();
}
