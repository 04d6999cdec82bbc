// Stand-in for the storytelling engine: the background and border colours of a widget or keyframe.
package com.raltalor.purple.storytellingengine.android.widget.background;

public class BackgroundSpec {

    private final String backgroundColor;

    private final String borderColor;

    private final float borderWidth;

    public BackgroundSpec(String backgroundColor, String borderColor, float borderWidth) {
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }
}
