/*
 * Declares two callbacks without arguments, marking start and stop of playing.
 */
package com.raltalor.purple.storytellingengine.android;

public interface WidgetLifecycle {

    void onStartPlaying();

    void onStopPlaying();
}
