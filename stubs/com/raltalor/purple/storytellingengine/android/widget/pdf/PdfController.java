// Stand-in for the storytelling engine: the controller of a PDF document (the stand-in does not render PDF).
package com.raltalor.purple.storytellingengine.android.widget.pdf;

import android.view.View;
import android.view.ViewGroup;
import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;
import com.raltalor.purple.storytellingengine.android.widget.StaticWidgetController;

public class PdfController extends StaticWidgetController<Pdf, View> {

    public PdfController(StorytellingContext engine, Pdf widget,
            AbstractWidgetController<? extends AnimationSpec, ? extends View> parentController) {
        super(engine, widget, parentController);
    }

    @Override
    protected View newView(ViewGroup parent) {
        return new View(parent.getContext());
    }
}
