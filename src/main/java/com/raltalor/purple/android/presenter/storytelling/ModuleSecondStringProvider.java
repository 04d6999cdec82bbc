/*
 * Supplies the request's content name as an injectable String, reading it again on each get(); a
 * null name makes checkNotNullFromProvides throw a NullPointerException.
 */
package com.raltalor.purple.android.presenter.storytelling;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleSecondStringProvider implements Factory<String> {

    private final ContentRequest request;

    public ModuleSecondStringProvider(ContentRequest request) {
        this.request = request;
    }

    @Override
    public String get() {
        return provideSecondString(request);
    }

    public static ModuleSecondStringProvider create(final ContentRequest request) {
        return new ModuleSecondStringProvider(request);
    }

    /**
     * StorytellingComponentImpl wraps this factory in DoubleCheck, so there the name is read once
     * per component.
     */
    public static String provideSecondString(ContentRequest request) {
        return Preconditions.checkNotNullFromProvides(request.getContentName());
    }

}
