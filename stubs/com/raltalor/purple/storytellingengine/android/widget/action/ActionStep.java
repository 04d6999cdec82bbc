// Stand-in for the storytelling engine: a timed animation step of a widget (duration in seconds).
package com.raltalor.purple.storytellingengine.android.widget.action;

import java.util.List;

public class ActionStep extends WidgetAction {

    private final List<KeyframeData> keyframes;

    private final double duration;

    private final String easing;

    private final String repeatCount;

    public ActionStep(List<KeyframeData> keyframes, double duration, String easing, String repeatCount) {
        this.keyframes = keyframes;
        this.duration = duration;
        this.easing = easing;
        this.repeatCount = repeatCount;
    }

    public List<KeyframeData> getKeyframes() {
        return keyframes;
    }

    public double getDuration() {
        return duration;
    }

    public String getEasing() {
        return easing;
    }

    public String getRepeatCount() {
        return repeatCount;
    }
}
