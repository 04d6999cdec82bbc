/*
 * Supplies the request's issue id as an injectable String, reading it again on each get(); a null
 * id makes checkNotNullFromProvides throw a NullPointerException.
 */
package com.raltalor.purple.android.presenter.storytelling;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleThirdStringProvider implements Factory<String> {

    private final ContentRequest request;

    public ModuleThirdStringProvider(ContentRequest request) {
        this.request = request;
    }

    @Override
    public String get() {
        return provideThirdString(request);
    }

    public static ModuleThirdStringProvider create(final ContentRequest request) {
        return new ModuleThirdStringProvider(request);
    }

    /**
     * StorytellingComponentImpl stores this factory as purpleIdProvider inside a DoubleCheck
     * wrapper, so the id is read once per component.
     */
    public static String provideThirdString(ContentRequest request) {
        return Preconditions.checkNotNullFromProvides(request.getIssueId());
    }

}
