// Stand-in for the storytelling engine: go to another page of the issue, by page id.
package com.raltalor.purple.storytellingengine.android.widget.action;

public class STGotoPageAction extends STAction {

    private final String pageId;

    public STGotoPageAction(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    @Override
    public String toString() {
        return "STGotoPageAction{pageId=" + pageId + '}';
    }
}
