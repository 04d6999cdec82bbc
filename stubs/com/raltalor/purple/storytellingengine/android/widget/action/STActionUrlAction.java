// Stand-in for the storytelling engine: run an action URL of the app.
package com.raltalor.purple.storytellingengine.android.widget.action;

public class STActionUrlAction extends STAction {

    private final String actionUrl;

    public STActionUrlAction(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
