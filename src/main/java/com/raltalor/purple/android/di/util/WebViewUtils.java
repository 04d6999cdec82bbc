/*
 * Runs a JavaScript string in a WebView without a result callback.
 */
package com.raltalor.purple.android.di.util;

import android.webkit.WebView;

public final class WebViewUtils {

    public static final void evaluateJavaScript(WebView evaluateJs, String javaScript) {
        evaluateJs.evaluateJavascript(javaScript, null);
    }
}
