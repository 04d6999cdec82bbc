// Stand-in for the storytelling engine: one animator of an action, driven by time.
package com.raltalor.purple.storytellingengine.android.widget.action;

import android.animation.Animator;
import android.animation.ValueAnimator;

public final class AnimatorHandle {

    private final Animator animator;

    private AnimatorHandle(Animator animator) {
        this.animator = animator;
    }

    public static AnimatorHandle of(Animator animator) {
        return new AnimatorHandle(animator);
    }

    public void seekTo(long playTime) {
        if (animator instanceof ValueAnimator) {
            ((ValueAnimator) animator).setCurrentPlayTime(playTime);
        }
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }
}
