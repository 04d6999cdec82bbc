/*
 * Default bodies for ActionUrlManager's string overloads. The one-argument form forwards an empty
 * immutable map. The two-argument form parses the string with Uri.parse and dispatches an
 * ActionUrl built from the Uri and the map.
 */
package com.raltalor.purple.android.actionurls;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;

public final class ActionUrlManagerDefaults {
    public static boolean handleActionUrl(ActionUrlManager $this, String urlString) {
        Map<String, String> emptyMap = Collections.emptyMap();
        return $this.handleActionUrl(urlString, emptyMap);
    }

    public static boolean handleActionUrl(ActionUrlManager $this, String url, Map parameters) {
        Uri uri = Uri.parse(url);
        return $this.handleActionUrl(new ActionUrl(uri, parameters));
    }
}
