/*
 * Exposes a method to page JavaScript that sends the web view's content to Android's print
 * service. The work is posted to the view's thread, where it fetches the print manager, builds a
 * print adapter named after the page title and starts a job with default attributes.
 */
package com.raltalor.purple.android.ui.web.print;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.common.base.Preconditions;
import com.raltalor.purple.android.ui.web.BaseJavascriptInterface;

/**
 * JavaScript interface that prints the content of its web view.
 */
public class PrintBridge extends BaseJavascriptInterface {

    public PrintBridge(WebView webView) {
        super(webView);
    }

    @JavascriptInterface
    public void printWebView() {
        WebView view = getWebView();
        // JavaScript interface methods are called on a background thread, so the WebView calls are
        // posted back to the view's own thread.
        view.post(() -> {
            Object systemService = view.getContext().getSystemService("print");
            // If the print system service is unavailable, Guava throws NullPointerException here
            // and no print job starts.
            Preconditions.checkNotNull(systemService);
            PrintManager printManager = (PrintManager) systemService;
            // The page title serves both as the job name and as the adapter's document name.
            String jobName = view.getTitle();
            PrintDocumentAdapter printAdapter =
                    view.createPrintDocumentAdapter(jobName);
            // A builder with nothing set yields attributes that state no print preferences.
            PrintAttributes attributes = new PrintAttributes.Builder().build();
            printManager.print(jobName, printAdapter, attributes);
        });
    }

}
