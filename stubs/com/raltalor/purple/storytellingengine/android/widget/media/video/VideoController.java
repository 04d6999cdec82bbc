// Stand-in for the storytelling engine: the controller of a video (the stand-in does not play media).
package com.raltalor.purple.storytellingengine.android.widget.media.video;

import android.view.View;
import android.view.ViewGroup;
import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;
import com.raltalor.purple.storytellingengine.android.widget.StaticWidgetController;

public class VideoController extends StaticWidgetController<Video, View> {

    public VideoController(StorytellingContext engine, Video widget,
            AbstractWidgetController<? extends AnimationSpec, ? extends View> parentController) {
        super(engine, widget, parentController);
    }

    @Override
    protected View newView(ViewGroup parent) {
        return new View(parent.getContext());
    }
}
