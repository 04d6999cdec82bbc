// Stand-in for the storytelling engine: the actions the engine hands to the host app.
package com.raltalor.purple.storytellingengine.android.widget.action;

public abstract class STAction extends WidgetAction {

    /** Handled by the engine (which hands it to the host), whatever widget raised it. */
    @Override
    public boolean isGlobal() {
        return true;
    }

    @Override
    public boolean isHostAction() {
        return true;
    }
}
