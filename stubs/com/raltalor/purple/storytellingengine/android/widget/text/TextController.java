// Stand-in for the storytelling engine: the controller of a text.
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;
import com.raltalor.purple.storytellingengine.android.widget.StaticWidgetController;

public class TextController extends StaticWidgetController<Text, TextView> {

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
}
