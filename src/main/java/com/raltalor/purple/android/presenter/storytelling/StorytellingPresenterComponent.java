/*
 * Declares the presenter component that injects a StorytellingFragment and hands out the builder
 * for StorytellingComponent3; its own builder takes a content id and a ContentRequest before
 * build().
 */
package com.raltalor.purple.android.presenter.storytelling;

public interface StorytellingPresenterComponent {

    void inject(StorytellingFragment target);

    StorytellingComponent3.StorytellingComponentBuilder build();

    interface PresenterComponentBuilder {

        PresenterComponentBuilder setContentId(String contentId);

        PresenterComponentBuilder setContentModule(ContentRequest contentModule);

        StorytellingPresenterComponent build();
    }
}
