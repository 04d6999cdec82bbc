/*
 * Exposes two calls to page JavaScript. closeView passes a close request to whatever Action owns
 * the WebView, and generateCallbackId returns a new random UUID string on every call, so ids never
 * repeat in practice.
 */
package com.raltalor.purple.android.ui.web;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The JavaScript interface for the whole purple framework related functionality.
 *
 */
public class PurpleJavascriptInterface extends BaseJavascriptInterface {

    private static final Logger LOGGER = LoggerFactory.getLogger(PurpleJavascriptInterface.class);

    public PurpleJavascriptInterface(WebView owner) {
        super(owner);
    }

    @JavascriptInterface
    public void closeView() {
        // this has to be executed on the UI thread, since this is called from the JS thread
        final WebView owner_webView = getWebView();
        // The WebView is checked first and its Context second. If neither is an Action, closeView
        // does nothing. Either way the Action runs later on the main thread, and closeView returns
        // to JavaScript at once.
        if (owner_webView instanceof Action) {
            // we accept any web view that implements the purple action
            Action a = (Action) owner_webView;
            AndroidSchedulers.mainThread().scheduleDirect(a::execute);
        } else if (owner_webView.getContext() instanceof Action) {
            // we also have to check the context i.e. if the WebView is embedded in an Activity
            Action a = (Action) owner_webView.getContext();
            AndroidSchedulers.mainThread().scheduleDirect(a::execute);
        }
    }

    @JavascriptInterface
    public String generateCallbackId() {
        return UUID.randomUUID().toString();
    }
}
