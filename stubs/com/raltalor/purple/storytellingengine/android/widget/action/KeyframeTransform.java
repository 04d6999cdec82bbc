// Stand-in for the storytelling engine: the transform of a widget at one keyframe.
package com.raltalor.purple.storytellingengine.android.widget.action;

public class KeyframeTransform {

    private final float translationX;

    private final float translationY;

    private final float scaleX;

    private final float scaleY;

    private final float rotationX;

    private final float rotationY;

    private final float rotation;

    public KeyframeTransform(float translationX, float translationY, float scaleX, float scaleY, float rotationX,
                             float rotationY, float rotation) {
        this.translationX = translationX;
        this.translationY = translationY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.rotation = rotation;
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getRotation() {
        return rotation;
    }
}
