/*
 * Holds the bodies of ActionUrlHandler's default methods, each receiving the handler as $this.
 */
package com.raltalor.purple.android.actionurls;

import android.net.Uri;

import kotlinx.coroutines.flow.Flow;

public final class ActionUrlHandlerDefaults {
    public static boolean handleActionUrl(ActionUrlHandler $this, Uri actionUri) {
        ActionUrl actionUrl = new ActionUrl(actionUri);
        return $this.handleActionUrl(actionUrl);
    }

    /**
     * A null result makes ActionUrlManagerImpl move on to the next handler.
     */
    public static Flow getBadgeCountForTargetUrl(ActionUrlHandler $this, String targetUrl) {
        return null;
    }
}
