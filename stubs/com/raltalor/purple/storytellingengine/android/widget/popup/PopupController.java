// Stand-in for the storytelling engine: the controller of a popup layer, hidden until an action shows it.
package com.raltalor.purple.storytellingengine.android.widget.popup;

import android.view.View;
import android.view.ViewGroup;
import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;
import com.raltalor.purple.storytellingengine.android.widget.StaticWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.WidgetContainerView;

public class PopupController extends StaticWidgetController<Popup, WidgetContainerView> {

    public PopupController(StorytellingContext engine, Popup widget,
            AbstractWidgetController<? extends AnimationSpec, ? extends View> parentController) {
        super(engine, widget, parentController);
    }

    @Override
    protected WidgetContainerView newView(ViewGroup parent) {
        WidgetContainerView view = new WidgetContainerView(parent.getContext());
        view.setVisibility(View.GONE);
        return view;
    }
}
