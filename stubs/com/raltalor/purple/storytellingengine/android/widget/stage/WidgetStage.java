// Stand-in for the storytelling engine: the controller of a page's stage. It makes the controllers
// and views of the stage's widgets, loads them, and handles the actions aimed at the stage.
package com.raltalor.purple.storytellingengine.android.widget.stage;

import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.storytellingengine.android.SavedState;
import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;
import com.raltalor.purple.storytellingengine.android.widget.WidgetContainerView;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;

import java.util.ArrayList;
import java.util.List;

public class WidgetStage extends AbstractWidgetController<Stage, WidgetContainerView> {

    private final List<AbstractWidgetController<? extends AnimationSpec, ? extends View>> children = new ArrayList<>();

    public WidgetStage(StorytellingContext engine, Stage widget,
                       AbstractWidgetController<? extends AnimationSpec, ? extends View> parentController) {
        super(engine, widget, parentController);
    }

    /** Host actions of the stage's widgets leave the page; any other is kept by the stage. */
    public void handleChildAction(WidgetAction action, AbstractWidgetController<? extends AnimationSpec, ? extends View> source) {
        if (action.isHostAction()) {
            ((StorytellingEngine) engine).dispatchAction(action);
        }
        action.setConsumed(true);
    }

    @Override
    protected WidgetContainerView newView(ViewGroup parent) {
        WidgetContainerView view = new WidgetContainerView(parent.getContext());
        StorytellingEngine storytellingEngine = (StorytellingEngine) engine;
        for (AnimationSpec child : widget.getChildren()) {
            AbstractWidgetController<? extends AnimationSpec, ? extends View> controller =
                    storytellingEngine.getControllerFactory().createController(engine, child, this);
            if (controller != null) {
                children.add(controller);
                view.addView(controller.createView(view));
            }
        }
        return view;
    }

    @Override
    protected void onLoading(SavedState savedState, LoadedCallback loadedCallback) {
        if (children.isEmpty()) {
            loadedCallback.onLoaded();
            return;
        }
        final int[] pending = {children.size()};
        for (AbstractWidgetController<? extends AnimationSpec, ? extends View> child : children) {
            child.startLoading(savedState, () -> {
                if (--pending[0] == 0) {
                    loadedCallback.onLoaded();
                }
            });
        }
    }

    @Override
    protected void preloadContent() {
        for (AbstractWidgetController<? extends AnimationSpec, ? extends View> child : children) {
            child.preload();
        }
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
