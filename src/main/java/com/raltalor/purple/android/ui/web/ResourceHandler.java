/*
 * A contract for request interceptors: a URL predicate plus a handler that returns a
 * WebResourceResponse for a request.
 */
package com.raltalor.purple.android.ui.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public interface ResourceHandler {

    boolean handleUrl(String url);

    WebResourceResponse handleRequest(WebResourceRequest request);

}
