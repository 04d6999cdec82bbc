// Stand-in for the storytelling engine: an action a widget raises (from a page link or a trigger),
// aimed at a widget, at the engine, or at the host app.
package com.raltalor.purple.storytellingengine.android.widget.action;

public abstract class WidgetAction {

    private String targetId;

    private boolean consumed;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    /** Handled by the engine for the whole page rather than by one widget. */
    public boolean isGlobal() {
        return false;
    }

    /** Handed to the host app (navigation, links, files). */
    public boolean isHostAction() {
        return false;
    }
}
