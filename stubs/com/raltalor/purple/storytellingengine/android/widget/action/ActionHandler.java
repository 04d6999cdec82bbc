// Stand-in for the storytelling engine: runs the animation steps of one trigger of a widget on its
// view.
package com.raltalor.purple.storytellingengine.android.widget.action;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class ActionHandler {

    private final List<ActionStep> steps;

    private final String id;

    private final List<AnimatorHandle> animators = new ArrayList<>();

    private ActionStep currentStep;

    protected ActionHandler(List<ActionStep> steps, String id) {
        this.steps = steps;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean hasContent() {
        return !steps.isEmpty();
    }

    protected ActionStep getStep() {
        return currentStep;
    }

    /** Builds the animators of every step for this view. */
    public void setView(View view) {
        for (AnimatorHandle animator : animators) {
            animator.cancel();
        }
        animators.clear();
        for (ActionStep step : steps) {
            currentStep = step;
            animators.addAll(createAnimators(view, step));
        }
        currentStep = null;
    }

    public void seekTo(long playTime) {
        for (AnimatorHandle animator : animators) {
            animator.seekTo(playTime);
        }
    }

    public void start() {
        for (AnimatorHandle animator : animators) {
            animator.start();
        }
    }

    public void setScale(float scale) {
        applyProgress(scale);
    }

    protected abstract List<AnimatorHandle> createAnimators(View triggerView, ActionStep currentStep);

    protected abstract void applyProgress(float progress);
}
