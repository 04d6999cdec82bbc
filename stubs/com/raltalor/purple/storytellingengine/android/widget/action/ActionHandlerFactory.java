// Stand-in for the storytelling engine: the base of the action handlers built from a widget's
// animation steps, and where they are made.
package com.raltalor.purple.storytellingengine.android.widget.action;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.raltalor.purple.storytellingengine.android.StorytellingContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;

import java.util.List;

public abstract class ActionHandlerFactory extends ActionHandler {

    protected final StorytellingContext context;

    protected final AnimationSpec animationSpec;

    protected ActionHandlerFactory(StorytellingContext context, AnimationSpec animationSpec, List<ActionStep> actionSteps,
                                   String stepId) {
        super(actionSteps, stepId);
        this.context = context;
        this.animationSpec = animationSpec;
    }

    public static ActionHandler create(StorytellingContext context, AnimationSpec animationSpec, List<ActionStep> steps,
                                       String id) {
        return new KeyframeAnimatorFactory(context, animationSpec, steps, id);
    }

    @Override
    public void setView(View view) {
        LayoutConfig.apply(animationSpec);
        super.setView(view);
    }

    /** Where in the step a keyframe sits, 0 to 1; a step without duration has all its keyframes at 1. */
    protected static float timeFraction(long time, long duration) {
        if (duration <= 0) {
            return 1f;
        }
        return Math.max(0f, Math.min(1f, time / (float) duration));
    }

    /** The keyframe's own interpolator wins over the step's easing; both unknown or missing is linear. */
    protected static Interpolator createInterpolator(String interpolator, String easing) {
        String name = interpolator != null ? interpolator : easing;
        if ("ease-in".equals(name)) {
            return new AccelerateInterpolator();
        }
        if ("ease-out".equals(name)) {
            return new DecelerateInterpolator();
        }
        if ("ease-in-out".equals(name)) {
            return new AccelerateDecelerateInterpolator();
        }
        return new LinearInterpolator();
    }

    protected static float toRotation(int direction, float rotation) {
        return direction * rotation;
    }
}
