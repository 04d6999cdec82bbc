// Stand-in for the storytelling engine: go to a content of the issue picked outside a page (table of
// contents).
package com.raltalor.purple.storytellingengine.android.widget.action;

public class NavigateToContentAction extends STGotoPageAction {

    public NavigateToContentAction(String contentId) {
        super(contentId);
    }
}
