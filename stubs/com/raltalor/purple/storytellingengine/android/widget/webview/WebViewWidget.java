// Stand-in for the storytelling engine: a widget showing a web page.
package com.raltalor.purple.storytellingengine.android.widget.webview;

import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;

public class WebViewWidget extends AnimationSpec {

    private final String url;

    public WebViewWidget(String id, String url) {
        super(id);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
