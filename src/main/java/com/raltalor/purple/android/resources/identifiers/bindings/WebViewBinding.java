/*
 * Binds a layout whose root view is a PurpleWebView and exposes that view as webView. inflate
 * builds it from LayoutIds2.webView, inflating unattached so it gets the view back, and optionally
 * adds it to the parent before binding.
 */
package com.raltalor.purple.android.resources.identifiers.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.android.resourceids.LayoutIds2;
import com.raltalor.purple.android.ui.web.PurpleWebView;

import java.util.Objects;

/**
 * View binding for a layout whose root is a {@link PurpleWebView}.
 */
public final class WebViewBinding {

    public final PurpleWebView webView;

    private WebViewBinding(PurpleWebView rootView, PurpleWebView webView) {
        this.webView = webView;
    }

    public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                         boolean attachToParent) {
        View root = inflater.inflate(LayoutIds2.webView, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WebViewBinding bind(View rootView) {
        // A null root fails here with a NullPointerException whose message is "rootView", before
        // the cast.
        Objects.requireNonNull(rootView, "rootView");
        // A root of any other view type throws ClassCastException.
        PurpleWebView webView = (PurpleWebView) rootView;
        return new WebViewBinding(webView, webView);
    }
}
