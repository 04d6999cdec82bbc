// Stand-in for the storytelling engine: shows a web view widget's page with the host's JavaScript
// objects, page scripts and request handlers; links out of the page become actions for the host.
package com.raltalor.purple.storytellingengine.android.widget.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltalor.purple.storytellingengine.android.EngineConfig;
import com.raltalor.purple.storytellingengine.android.SavedState;
import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenActionUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

public class WebViewController extends AbstractWidgetController<WebViewWidget, WebView> {

    private boolean pageLoaded;

    private String pendingElementId;

    private JumpToElementAlignment pendingAlignment;

    private long restoredScrollY = -1;

    public WebViewController(StorytellingContext engine, WebViewWidget widget,
                             AbstractWidgetController<? extends AnimationSpec, ? extends View> parentController) {
        super(engine, widget, parentController);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected WebView newView(ViewGroup parent) {
        EngineConfig config = engine.getConfig();
        WebView webView = new WebView(parent.getContext());
        webView.getSettings().setJavaScriptEnabled(config.isJavaScriptEnabled());
        webView.getSettings().setAllowFileAccess(true);
        WebView.setWebContentsDebuggingEnabled(config.isWebContentsDebuggingEnabled());
        for (Map.Entry<String, EngineConfig.JavaScriptInterfaceFactory> entry : config.getJavaScriptInterfaces().entrySet()) {
            webView.addJavascriptInterface(entry.getValue().create(webView), entry.getKey());
        }
        webView.setWebViewClient(new PageClient());
        return webView;
    }

    @Override
    protected void onLoading(SavedState savedState, LoadedCallback loadedCallback) {
        SavedState state = savedState == null ? null : savedState.get(widget.getId());
        restoredScrollY = state == null ? -1 : state.getLong("scrollY", -1);
        pageLoaded = false;
        view.loadUrl(widget.getUrl());
        loadedCallback.onLoaded();
    }

    @Override
    public void collectState(SavedState savedState) {
        if (view != null) {
            savedState.putLong("scrollY", view.getScrollY());
        }
    }

    /** Scrolls the page to the element with this id; waits for the page when it has not loaded yet. */
    public void scrollToElement(String elementId, JumpToElementAlignment alignment) {
        if (view == null || !pageLoaded) {
            pendingElementId = elementId;
            pendingAlignment = alignment;
            return;
        }
        String name = alignment.name();
        String block = name.startsWith("TOP") ? "start" : name.startsWith("CENTER") ? "center" : "end";
        String inline = name.endsWith("LEFT") ? "start" : name.endsWith("CENTER") ? "center" : "end";
        view.evaluateJavascript("(function(){var e=document.getElementById('" + elementId.replace("'", "\\'")
                + "');if(e){e.scrollIntoView({block:'" + block + "',inline:'" + inline + "'});}})();", null);
    }

    private void onPageFinished(String url) {
        pageLoaded = true;
        for (int script : engine.getConfig().getScripts()) {
            try (InputStream in = engine.getContext().getResources().openRawResource(script)) {
                Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
                view.evaluateJavascript(scanner.hasNext() ? scanner.next() : "", null);
            } catch (IOException | RuntimeException e) {
                engine.getLog().addMessage(StorytellingLog.LogMessage.builder("Script")
                        .level(StorytellingLog.LogMessage.LogLevel.WARN).message(e.toString()).build());
            }
        }
        if (restoredScrollY > 0) {
            view.scrollTo(0, (int) restoredScrollY);
            restoredScrollY = -1;
        }
        if (pendingElementId != null) {
            scrollToElement(pendingElementId, pendingAlignment);
            pendingElementId = null;
        }
        engine.onPageLoaded(url);
    }

    @Override
    public void destroy() {
        if (view != null) {
            for (String name : engine.getConfig().getJavaScriptInterfaces().keySet()) {
                view.removeJavascriptInterface(name);
            }
            view.destroy();
        }
        super.destroy();
    }

    @Override
    protected void preloadContent() {
    }

    @Override
    protected void onReady() {
    }

    @Override
    protected void onStartPlaying() {
        if (view != null) {
            view.onResume();
        }
    }

    @Override
    protected void onStopPlaying() {
        if (view != null) {
            view.onPause();
        }
    }

    @Override
    protected void onReset() {
        pageLoaded = false;
    }

    private class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return overrideUrl(request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return overrideUrl(url);
        }

        /** The host's handlers first; other links than the issue's own files leave the page as actions. */
        private boolean overrideUrl(String url) {
            for (WebViewRequestHandler delegate : engine.getConfig().getRequestDelegates()) {
                if (delegate.shouldOverrideUrl(url)) {
                    return true;
                }
            }
            if ("file".equals(Uri.parse(url).getScheme())) {
                return false;
            }
            dispatchAction(new STOpenActionUrlAction(url, false, true, false));
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            for (WebViewRequestHandler delegate : engine.getConfig().getRequestDelegates()) {
                WebResourceResponse response = delegate.shouldInterceptRequest(request);
                if (response != null) {
                    return response;
                }
            }
            return null;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            pageLoaded = false;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            if (view == webView) {
                WebViewController.this.onPageFinished(url);
            }
        }
    }
}
