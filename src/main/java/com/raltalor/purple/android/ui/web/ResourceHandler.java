package com.raltalor.purple.android.ui.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public interface ResourceHandler {

    boolean handlesUrl(String url);

    WebResourceResponse interceptRequest(WebResourceRequest request);

}
