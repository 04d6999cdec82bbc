// Stand-in for the storytelling engine: lets the host app answer the requests of a page's web view.
package com.raltalor.purple.storytellingengine.android.widget.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public interface WebViewRequestHandler {

    /** True when the host handled the navigation to this address. */
    boolean shouldOverrideUrl(String url);

    /** The host's answer to the request, or null to let the web view load it. */
    WebResourceResponse shouldInterceptRequest(WebResourceRequest webResourceRequest);
}
