package com.raltalor.purple.android;

import com.raltalor.purple.android.actionurls.ActionUrlMapper;
import com.raltalor.purple.android.files.FileErrorSource;
import com.raltalor.purple.android.resources.ResourceStore;

public final class ActionUrlsFactory implements h.b.d<ActionUrlMapper> {

    private final k.a.a<ResourceStore> sessionProvider;

    private final k.a.a<FileErrorSource> userProvider;

    public ActionUrlsFactory(k.a.a<ResourceStore> sessionProvider, k.a.a<FileErrorSource> userProvider) {
        this.sessionProvider = sessionProvider;
        this.userProvider = userProvider;
    }

    @Override
    public ActionUrlMapper get() {
        // Both dependencies are resolved each call before the module builds the mapper.
        return provideActionUrls(this.sessionProvider.get(), this.userProvider.get());
    }

    public static ActionUrlsFactory create(k.a.a<ResourceStore> sessionProvider, k.a.a<FileErrorSource> userProvider) {
        return new ActionUrlsFactory(sessionProvider, userProvider);
    }

    /**
     * The result comes from the module's handler method and is checked before return.
     */
    public static ActionUrlMapper provideActionUrls(ResourceStore sessionProvider, FileErrorSource userProvider) {
        ActionUrlMapper provideActionUrlHandler = AppModule.provideActionUrlHandler(sessionProvider, userProvider);
        h.b.g_2.e(provideActionUrlHandler);
        return provideActionUrlHandler;
    }
}
