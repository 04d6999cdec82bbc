// Stand-in for the storytelling engine: the controller of a plain rectangle (its background and border).
package com.raltalor.purple.storytellingengine.android.widget.rectangle;

import android.view.View;
import android.view.ViewGroup;
import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;
import com.raltalor.purple.storytellingengine.android.widget.StaticWidgetController;

public class RectangleController extends StaticWidgetController<Rectangle, View> {

    public RectangleController(StorytellingContext engine, Rectangle widget,
            AbstractWidgetController<? extends AnimationSpec, ? extends View> parentController) {
        super(engine, widget, parentController);
    }

    @Override
    protected View newView(ViewGroup parent) {
        return new View(parent.getContext());
    }
}
