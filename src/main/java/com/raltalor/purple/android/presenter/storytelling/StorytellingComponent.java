/*
 * Activity-level injection contract: its builder takes an Activity and a PresenterContextAccessor,
 * and the built component injects MultiIssueContentPresenterFragment and hands out the
 * fragment-level builder.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Activity;

public interface StorytellingComponent {

    void inject(MultiIssueContentPresenterFragment fragment);

    StorytellingPresenterComponent.PresenterComponentBuilder getFragmentBuilder();

    interface StorytellingComponentBuilder {

        StorytellingComponentBuilder activity(Activity activity);

        StorytellingComponentBuilder module(PresenterContextAccessor contextAccessor);

        StorytellingComponent build();
    }
}
