/*
 * A WebViewClient placed in front of an optional delegate. Most callbacks are only forwarded when
 * a delegate is set. Request interception, URL override decisions and page start and finish add
 * framework behaviour before forwarding. Requests pass through a fixed chain: the bridge script,
 * the asset handler, the ResourceStore handler, the bookmark handler, then the delegate, and the
 * first response that is not null wins. purpleScriptServed ties page start, interception and page
 * finish together, so each page gets the bridge script either as the answer to its own request or
 * by injection after load.
 */
package com.raltalor.purple.android.ui.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.base.Charsets;
import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.di.util.UriUtils;
import com.raltalor.purple.android.logging.AppResources;
import com.raltalor.purple.android.resources.ResourceStore;
import com.raltalor.purple.android.ui.web.bookmark.BookmarkResourceHandler;

import java.util.Collections;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PurpleWebViewClient extends WebViewClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(PurpleWebViewClient.class);

    private final PurpleWebView webView;

    private final PurpleScriptLoader scriptLoader;

    private AssetWebResourceHandler offlineInterceptor;

    private BookmarkResourceHandler bookmarkInterceptor;

    /**
     * This is null until setDataSource runs, and shouldInterceptRequest skips this step while it
     * is null.
     */
    private DynamicWebResourceHandler purpleInterceptor;

    private ResourceStore dataSource;

    private WebViewClient delegate;

    /**
     * Cleared in onPageStarted, set when a request for the bridge script is intercepted, and read
     * in onPageFinished to decide whether injection is still needed.
     */
    private boolean purpleScriptServed;

    public PurpleWebViewClient(PurpleWebView webView, PurpleScriptLoader scriptLoader) {
        this.webView = webView;
        this.scriptLoader = scriptLoader;
        this.offlineInterceptor = new AssetWebResourceHandler(
            webView.getContext());
        this.bookmarkInterceptor = new BookmarkResourceHandler(
            webView.getContext());
    }

    private void addNoStoreHeader(WebResourceResponse response) {
        // All response headers are replaced with Cache-Control: no-store, so the WebView does not
        // keep the served script in its cache for later loads.
        response.setResponseHeaders(Collections.singletonMap("Cache-Control", "no-store"));
    }

    /**
     * The match is a substring test anywhere in the URL, so both the plain and the .min file name
     * are served whatever the host or query. The flag is set before the read, so a failed read
     * still counts as served. blockingFirst waits on the calling thread. Read errors already
     * arrive as "", and the "" default covers a stream that ends with no value.
     */
    private WebResourceResponse interceptPurpleScript(WebView view, Uri uri) {
        String url = uri.toString();
        if (url.contains("scripts/purpleInterface.js") ||
            url.contains("scripts/purpleInterface.min.js")) {
            purpleScriptServed = true;
            final String script = scriptLoader
                .getScript(AppResources.AppMenuResources.purple_interface)
                .blockingFirst("");
            final WebResourceResponse response =
                new WebResourceResponse(
                    "text/javascript",
                    "UTF-8",
                    IOUtils.toInputStream(script, Charsets.UTF_8));
            addNoStoreHeader(response);
            return response;
        }
        return null;
    }

    /**
     * Every call replaces the dynamic interceptor with a new one bound to the given store.
     */
    public void setDataSource(ResourceStore dataSource) {
        this.dataSource = dataSource;
        purpleInterceptor = new DynamicWebResourceHandler(dataSource);
    }

    public void setDelegate(WebViewClient delegate) {
        this.delegate = delegate;
    }

    /**
     * This callback and the similar ones below do nothing unless a delegate is set. Only the
     * callbacks that call super also run the base WebViewClient behaviour.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (delegate != null) {
            delegate.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (delegate != null) {
            delegate.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (delegate != null) {
            delegate.onPageCommitVisible(view, url);
        }
    }

    /**
     * Injection runs only when the page did not request the script itself. For example, a page
     * that loads scripts/purpleInterface.min.js is answered by interceptPurpleScript, sets the
     * flag, and is not injected again here.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!purpleScriptServed) {
            // inject script only if it is not served
            webView.injectPurpleScript(view, url);
        }
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        }
    }

    /**
     * The bridges are reset and the flag is cleared before the new page's requests are
     * intercepted. This way a script request from this page sets the flag again for its own
     * onPageFinished.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.pauseInterfaces();
        purpleScriptServed = false;
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, final ClientCertRequest request) {
        if (delegate != null) {
            delegate.onReceivedClientCertRequest(view, request);
        }
    }

    @Deprecated
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (delegate != null) {
            delegate.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (delegate != null) {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (delegate != null) {
            delegate.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (delegate != null) {
            delegate.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The error is logged before forwarding. With no delegate, nothing here calls the handler.
        LOGGER.warn("onReceivedSslError[view={}, handler={}, error={}]", view, handler, error);
        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType,
                                  SafeBrowsingResponse callback) {
        super.onSafeBrowsingHit(view, request, threatType, callback);
        if (delegate != null) {
            delegate.onSafeBrowsingHit(view, request, threatType, callback);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (delegate != null) {
            delegate.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Deprecated
    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (delegate != null) {
            delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Deprecated
    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (delegate != null) {
            delegate.onUnhandledKeyEvent(view, event);
        }
    }

    /**
     * The bridge script is checked first, so neither the assets nor the store can answer for it.
     * If nothing matches and there is no delegate, super's default is returned and the WebView
     * loads the request itself.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        final WebResourceResponse purpleScript = interceptPurpleScript(view, request.getUrl());
        if (purpleScript != null) {
            return purpleScript;
        }
        final WebResourceResponse offlineDuplicate = offlineInterceptor.handleRequest(request);
        if (offlineDuplicate != null) {
            return offlineDuplicate;
        }
        if (purpleInterceptor != null) {
            final WebResourceResponse intercept = purpleInterceptor.handleRequest(request);
            if (intercept != null) {
                return intercept;
            }
        }
        final WebResourceResponse bookmarkIntercept = bookmarkInterceptor.handleRequest(request);
        if (bookmarkIntercept != null) {
            return bookmarkIntercept;
        }
        if (delegate != null) {
            return delegate.shouldInterceptRequest(view, request);
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        if (delegate != null) {
            return delegate.shouldOverrideKeyEvent(view, event);
        }
        return super.shouldOverrideKeyEvent(view, event);
    }

    /**
     * Content, resource and http URLs always return false, so the WebView loads them itself and
     * neither the manager nor the delegate sees them. Any other URL goes to the action-URL
     * manager, then to the delegate, then to the base default. For example, a URL that
     * handleActionUrl accepts returns true, and the WebView does not navigate to it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (UriUtils.isContentUriString(url)) {
            return false;
        }

        if (UriUtils.isResourceUriString(url)) {
            return false;
        }

        if (UriUtils.isHttpUrl(url)) {
            return false;
        }

        final ActionUrlManager manager =
            webView.getActionUrlManager();
        if (manager != null && manager.handleActionUrl(url)) {
            return true;
        }
        if (delegate != null && delegate.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

}
