// Stand-in for the storytelling engine: a link of a page to an action URL or address.
package com.raltalor.purple.storytellingengine.android.widget.action;

public class STOpenActionUrlAction extends STAction {

    private final String url;

    private final boolean actionUrlOnly;

    private final boolean allowOpenExternally;

    private final boolean immersiveMode;

    public STOpenActionUrlAction(String url, boolean actionUrlOnly, boolean allowOpenExternally, boolean immersiveMode) {
        this.url = url;
        this.actionUrlOnly = actionUrlOnly;
        this.allowOpenExternally = allowOpenExternally;
        this.immersiveMode = immersiveMode;
    }

    public String getUrl() {
        return url;
    }

    public boolean isActionUrlOnly() {
        return actionUrlOnly;
    }

    public boolean getAllowOpenExternally() {
        return allowOpenExternally;
    }

    public boolean getImmersiveMode() {
        return immersiveMode;
    }

    @Override
    public String toString() {
        return "STOpenActionUrlAction{url=" + url + '}';
    }
}
