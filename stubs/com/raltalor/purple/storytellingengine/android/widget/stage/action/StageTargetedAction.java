// Stand-in for the storytelling engine: an action always aimed at the page's stage.
package com.raltalor.purple.storytellingengine.android.widget.stage.action;

public interface StageTargetedAction {
}
