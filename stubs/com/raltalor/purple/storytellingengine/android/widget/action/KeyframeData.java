// Stand-in for the storytelling engine: one keyframe of an animation step (time in seconds).
package com.raltalor.purple.storytellingengine.android.widget.action;

import com.raltalor.purple.storytellingengine.android.widget.background.BackgroundSpec;

public class KeyframeData {

    private final float time;

    private final KeyframeTransform transform;

    private final String interpolator;

    private final float pivotXFraction;

    private final float pivotYFraction;

    private final float alpha;

    private final BackgroundSpec background;

    public KeyframeData(float time, KeyframeTransform transform, String interpolator, float pivotXFraction,
                        float pivotYFraction, float alpha, BackgroundSpec background) {
        this.time = time;
        this.transform = transform;
        this.interpolator = interpolator;
        this.pivotXFraction = pivotXFraction;
        this.pivotYFraction = pivotYFraction;
        this.alpha = alpha;
        this.background = background;
    }

    public float getTime() {
        return time;
    }

    public KeyframeTransform getTransform() {
        return transform;
    }

    public String getInterpolator() {
        return interpolator;
    }

    public float getPivotXFraction() {
        return pivotXFraction;
    }

    public float getPivotYFraction() {
        return pivotYFraction;
    }

    public float getAlpha() {
        return alpha;
    }

    public BackgroundSpec getBackground() {
        return background;
    }
}
