// Stand-in for the storytelling engine: the controller of a text.
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.raltalor.purple.storytellingengine.android.SavedState;
import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;

public class TextController extends AbstractWidgetController<Text, TextView> {

    public TextController(StorytellingContext engine, Text widget,
            AbstractWidgetController<? extends AnimationSpec, ? extends View> parentController) {
        super(engine, widget, parentController);
    }

    @Override
    protected TextView newView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setText(widget.getText());
        return view;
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
