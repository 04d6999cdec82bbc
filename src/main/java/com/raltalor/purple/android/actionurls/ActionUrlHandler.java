/*
 * Contract for a component that claims URLs matching its patterns and acts on them. The Uri
 * overload wraps the Uri in an ActionUrl and calls the ActionUrl overload.
 */
package com.raltalor.purple.android.actionurls;

import android.net.Uri;

import androidx.annotation.Keep;

import com.raltalor.purple.android.deeplink.DeepLinkPatterns;

import java.util.List;
import java.util.regex.Pattern;

import kotlinx.coroutines.flow.Flow;

@Keep

public interface ActionUrlHandler extends DeepLinkPatterns {

    /**
     * By default this returns null, meaning the handler offers no badge count.
     */
    default Flow<Integer> getBadgeCountForTargetUrl(String targetUrl) {
        return ActionUrlHandlerDefaults.getBadgeCountForTargetUrl(this, targetUrl);
    }

    List<Pattern> getSupportedActionUrls();

    boolean handleActionUrl(ActionUrl actionUrl);

    default boolean handleActionUrl(Uri actionUri) {
        return ActionUrlHandlerDefaults.handleActionUrl(this, actionUri);
    }
}
