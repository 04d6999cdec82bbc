package com.raltalor.purple.android.presenter.storytelling;

import h.b.d;
import h.b.g_2;

/**
 * Supplies the purple id of the request.
 */
public final class ModuleThirdStringProvider implements d<String> {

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
     * The value is passed through g_2.e before it is returned.
     */
    public static String provideThirdString(ContentRequest request) {
        return g_2.e(request.getPurpleId());
    }

}
