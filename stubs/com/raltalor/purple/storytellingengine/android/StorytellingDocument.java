// Stand-in for the storytelling engine: a page as the engine shows it. The page-document format of the
// real engine is not known here, so a page is its target file shown as a web page on a stage.
package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.storytellingengine.android.widget.stage.Stage;
import com.raltalor.purple.storytellingengine.android.widget.webview.WebViewWidget;

public class StorytellingDocument {

    private final String path;

    private final Stage rootLayer;

    /** A page of the given file (path in the storage) at the given address. */
    public StorytellingDocument(String path, String url) {
        this.path = path;
        this.rootLayer = new Stage("stage");
        rootLayer.addChild(new WebViewWidget("page", url));
    }

    public String getPath() {
        return path;
    }

    public Stage getRootLayer() {
        return rootLayer;
    }
}
