/*
 * Binds a RelativeLayout holding three required children (a ProgressBar, an EqualWidthToolbar and
 * a PurpleWebView) into one object. inflate builds it from LayoutIds2.webViewToolbar, optionally
 * attaches it, then calls bind. bind fetches the children in that order and throws
 * NullPointerException naming the first one not found.
 */
package com.raltalor.purple.android.resources.identifiers.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raltalor.purple.android.resourceids.LayoutIds2;
import com.raltalor.purple.android.resourceids.ViewIds;
import com.raltalor.purple.android.ui2.EqualWidthToolbar;
import com.raltalor.purple.android.ui.web.PurpleWebView;

/**
 * View binding for the web view layout with a toolbar and a progress bar.
 */
public final class WebViewToolbarBinding {

    private final RelativeLayout root;

    public final ProgressBar progressBar;

    public final EqualWidthToolbar toolbar;

    public final PurpleWebView webView;

    private WebViewToolbarBinding(RelativeLayout root, ProgressBar progressBar,
                                  EqualWidthToolbar toolbar, PurpleWebView webView) {
        this.root = root;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    public RelativeLayout getRoot() {
        return this.root;
    }

    public static WebViewToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the new view, not parent, which bind needs;
        // addView then attaches it only when asked.
        View root = inflater.inflate(LayoutIds2.webViewToolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WebViewToolbarBinding bind(View rootView) {
        // id is updated before each lookup, so at the throw it names the first missing child. With
        // progressBar found but toolbar absent, the message carries the toolbar id and webView is
        // never looked up.
        int id = ViewIds.progressBar;
        ProgressBar progressBar = rootView.findViewById(id);
        if (progressBar != null) {
            id = ViewIds.toolbar;
            EqualWidthToolbar toolbar = rootView.findViewById(id);
            if (toolbar != null) {
                id = ViewIds.webView;
                PurpleWebView webView = rootView.findViewById(id);
                if (webView != null) {
                    // The root is cast to RelativeLayout only once all three children are found,
                    // so a root of the wrong type throws ClassCastException only in that case.
                    return new WebViewToolbarBinding(
                            (RelativeLayout) rootView,
                            progressBar, toolbar, webView
                    );
                }
            }
        }
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }
}
