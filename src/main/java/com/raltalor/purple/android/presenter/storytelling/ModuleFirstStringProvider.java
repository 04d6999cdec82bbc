/*
 * Supplies the request's content id as an injectable String, reading it again on each get(); a
 * null id makes checkNotNullFromProvides throw a NullPointerException.
 */
package com.raltalor.purple.android.presenter.storytelling;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleFirstStringProvider implements Factory<String> {

    private final ContentRequest request;

    public ModuleFirstStringProvider(ContentRequest request) {
        this.request = request;
    }

    @Override
    public String get() {
        return provideFirstString(request);
    }

    public static ModuleFirstStringProvider create(final ContentRequest request) {
        return new ModuleFirstStringProvider(request);
    }

    /**
     * StorytellingComponentImpl wraps this factory in DoubleCheck, so there the id is read once
     * per component.
     */
    public static String provideFirstString(ContentRequest request) {
        return Preconditions.checkNotNullFromProvides(request.getContentId());
    }

}
