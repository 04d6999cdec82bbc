/*
 * Callback contract for resume and pause, fullscreen toggling, showing a widget action and back
 * handling.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

public interface StorytellingViewCallbacks {

    void onResume();

    void onPause();

    void setFullscreen(boolean toggle);

    void showAction(WidgetAction action);

    void onBack();
}
