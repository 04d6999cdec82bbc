/*
 * Supplies a ContentOpenHandler.OpenContentParams to Dagger. It fetches an Activity from its
 * provider and passes it to PresenterContextAccessor.getOpenParams. The factory keeps no result,
 * so each get() call asks the provider and the accessor again.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Activity;

import com.raltalor.purple.android.kiosk.ContentOpenHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityOpenHandlerFactory implements Factory<ContentOpenHandler.OpenContentParams> {
    private final PresenterContextAccessor module;

    private final Provider<Activity> activityProvider;

    public ActivityOpenHandlerFactory(PresenterContextAccessor module,
                                      Provider<Activity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    public static ActivityOpenHandlerFactory create(PresenterContextAccessor module,
                                                    Provider<Activity> activityProvider) {
        return new ActivityOpenHandlerFactory(module, activityProvider);
    }

    public static ContentOpenHandler.OpenContentParams provideOpenHandler(PresenterContextAccessor instance,
                                                                          Activity activity) {
        // checkNotNullFromProvides throws a NullPointerException if getOpenParams returns null, so
        // consumers of this binding never receive null.
        return Preconditions.checkNotNullFromProvides(instance.getOpenParams(activity));
    }

    @Override
    public ContentOpenHandler.OpenContentParams get() {
        // The activity is resolved when get() runs, not when the factory is constructed.
        return provideOpenHandler(module, activityProvider.get());
    }
}
