/*
 * Names the animation used when a screen starts or closes; closeWithTransition applies no override
 * for NONE.
 */
package com.raltalor.purple.android.ui2;

/**
 * How a screen enters when an activity is started (see ActivityTransitions).
 */
public enum TransitionType {
    NONE,
    FADE,
    SLIDE_IN_LEFT,
    SLIDE_IN_TOP,
    SLIDE_IN_RIGHT,
    SLIDE_IN_BOTTOM
}
