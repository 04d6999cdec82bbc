// Stand-in for the storytelling engine: the controller of an audio clip (the stand-in does not play media).
package com.raltalor.purple.storytellingengine.android.widget.media.audio;

import android.view.View;
import android.view.ViewGroup;
import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;
import com.raltalor.purple.storytellingengine.android.widget.StaticWidgetController;

public class AudioController extends StaticWidgetController<Audio, View> {

    public AudioController(StorytellingContext engine, Audio widget,
            AbstractWidgetController<? extends AnimationSpec, ? extends View> parentController) {
        super(engine, widget, parentController);
    }

    @Override
    protected View newView(ViewGroup parent) {
        return new View(parent.getContext());
    }
}
