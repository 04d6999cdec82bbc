// Stand-in for the storytelling engine: receives the actions a widget raises.
package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

public interface WidgetActionListener {

    void onStorytellingAction(WidgetAction action);
}
