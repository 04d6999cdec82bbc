/*
 * Resuming a presenter only calls its load method; nothing else is done.
 */
package com.raltalor.purple.android.presenter.storytelling;

public final class PresenterResumer {

    public static void resume(StorytellingPresenter presenter) {
        presenter.load();
    }
}
