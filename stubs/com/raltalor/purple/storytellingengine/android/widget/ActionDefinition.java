// Stand-in for the storytelling engine: the actions a widget runs on one trigger ("enter",
// "swipe_left", "tap", ...).
package com.raltalor.purple.storytellingengine.android.widget;

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

import java.util.List;

public class ActionDefinition {

    private final String trigger;

    private final List<WidgetAction> actions;

    public ActionDefinition(String trigger, List<WidgetAction> actions) {
        this.trigger = trigger;
        this.actions = actions;
    }

    public String getTrigger() {
        return trigger;
    }

    public List<WidgetAction> getActions() {
        return actions;
    }
}
