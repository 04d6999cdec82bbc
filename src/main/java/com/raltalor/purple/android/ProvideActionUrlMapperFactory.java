/*
 * Dagger factory producing the ActionUrlMapper binding from a ResourceStore and a FileErrorSource.
 * get() resolves both providers and hands the values to the static method. That method gets the
 * mapper from AppModule.provideActionUrlHandler and rejects a null result before returning it.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.actionurls.ActionUrlMapper;
import com.raltalor.purple.android.files.FileErrorSource;
import com.raltalor.purple.android.resources.ResourceStore;

public final class ProvideActionUrlMapperFactory implements Factory<ActionUrlMapper> {

    /**
     * Supplies the ResourceStore, which is always passed as the first module argument.
     */
    private final Provider<ResourceStore> sessionProvider;

    /**
     * Supplies the FileErrorSource, which is passed as the second module argument.
     */
    private final Provider<FileErrorSource> userProvider;

    public ProvideActionUrlMapperFactory(Provider<ResourceStore> sessionProvider, Provider<FileErrorSource> userProvider) {
        this.sessionProvider = sessionProvider;
        this.userProvider = userProvider;
    }

    @Override
    public ActionUrlMapper get() {
        // Both dependencies are resolved each call before the module builds the mapper.
        return provideActionUrls(this.sessionProvider.get(), this.userProvider.get());
    }

    public static ProvideActionUrlMapperFactory create(Provider<ResourceStore> sessionProvider, Provider<FileErrorSource> userProvider) {
        return new ProvideActionUrlMapperFactory(sessionProvider, userProvider);
    }

    /**
     * The result comes from the module's handler method and is checked before return.
     */
    public static ActionUrlMapper provideActionUrls(ResourceStore sessionProvider, FileErrorSource userProvider) {
        // The parameters keep the provider-style field names, but they receive objects that get()
        // has already resolved.
        ActionUrlMapper provideActionUrlHandler = AppModule.provideActionUrlHandler(sessionProvider, userProvider);
        Preconditions.checkNotNullFromProvides(provideActionUrlHandler);
        return provideActionUrlHandler;
    }
}
