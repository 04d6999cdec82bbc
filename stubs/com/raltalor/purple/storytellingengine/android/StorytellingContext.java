// Stand-in for the storytelling engine: what the widgets of a shown page reach of their engine.
package com.raltalor.purple.storytellingengine.android;

import android.content.Context;
import android.view.View;

import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;
import com.raltalor.purple.storytellingengine.android.widget.stage.WidgetStage;

public interface StorytellingContext {

    String getName();

    Context getContext();

    EngineConfig getConfig();

    StorytellingDocument getDocument();

    StorytellingLog getLog();

    WidgetStage getStage();

    void addController(AbstractWidgetController<? extends AnimationSpec, ? extends View> controller);

    /** A page of the document has finished loading in its web view. */
    void onPageLoaded(String url);
}
