// Stand-in for the storytelling engine: the base of the controllers of widgets that the stand-in
// shows as plain views, with nothing to load, preload or play.
package com.raltalor.purple.storytellingengine.android.widget;

import android.view.View;
import com.raltalor.purple.storytellingengine.android.SavedState;
import com.raltalor.purple.storytellingengine.android.StorytellingContext;

public abstract class StaticWidgetController<W extends AnimationSpec, V extends View> extends AbstractWidgetController<W, V> {

    protected StaticWidgetController(StorytellingContext engine, W widget,
            AbstractWidgetController<? extends AnimationSpec, ? extends View> parentController) {
        super(engine, widget, parentController);
    }

    @Override
    protected void onLoading(SavedState savedState, LoadedCallback loadedCallback) {
        loadedCallback.onLoaded();
    }

    @Override
    protected void preloadContent() {
    }

    @Override
    protected void onReady() {
    }

    @Override
    protected void onStartPlaying() {
    }

    @Override
    protected void onStopPlaying() {
    }

    @Override
    protected void onReset() {
    }
}
