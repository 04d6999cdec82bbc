// Stand-in for the storytelling engine: the controller of an image from the files.
package com.raltalor.purple.storytellingengine.android.widget.image;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;
import com.raltalor.purple.storytellingengine.android.widget.StaticWidgetController;

public class ImageController extends StaticWidgetController<Image, ImageView> {

    public ImageController(StorytellingContext engine, Image widget,
            AbstractWidgetController<? extends AnimationSpec, ? extends View> parentController) {
        super(engine, widget, parentController);
    }

    @Override
    protected ImageView newView(ViewGroup parent) {
        return new ImageView(parent.getContext());
    }
}
