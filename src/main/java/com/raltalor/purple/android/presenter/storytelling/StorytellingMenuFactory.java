package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.menu.AppMenuPresenter;

import h.b.d;
import h.b.g_2;

public final class StorytellingMenuFactory implements d<AppMenuPresenter> {
    private final PresenterContextAccessor accessor;

    public StorytellingMenuFactory(PresenterContextAccessor presenterContextAccessor) {
        this.accessor = presenterContextAccessor;
    }

    public static StorytellingMenuFactory create(PresenterContextAccessor presenterContextAccessor) {
        return new StorytellingMenuFactory(presenterContextAccessor);
    }

    public static AppMenuPresenter provideMenuManager(PresenterContextAccessor presenterContextAccessor) {
        AppMenuPresenter menu = presenterContextAccessor.getAppMenuPresenter();
        g_2.e(menu);
        return menu;
    }

    @Override
    public AppMenuPresenter get() {
        return provideMenuManager(this.accessor);
    }
}
