// Stand-in for the storytelling engine: the controller of a scene: a group of widgets shown together.
package com.raltalor.purple.storytellingengine.android.widget.scene;

import android.view.View;
import android.view.ViewGroup;
import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;
import com.raltalor.purple.storytellingengine.android.widget.StaticWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.WidgetContainerView;

public class SceneController extends StaticWidgetController<Scene, WidgetContainerView> {

    public SceneController(StorytellingContext engine, Scene widget,
            AbstractWidgetController<? extends AnimationSpec, ? extends View> parentController) {
        super(engine, widget, parentController);
    }

    @Override
    protected WidgetContainerView newView(ViewGroup parent) {
        return new WidgetContainerView(parent.getContext());
    }
}
