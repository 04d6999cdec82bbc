/*
 * Supplies an OkHttp HttpLoggingInterceptor built by AppModule from an AppConfig2. get() resolves
 * the config provider and passes the value to the static provideLoggingInterceptor, which
 * delegates to the module and null-checks the result. No interceptor is kept here between calls.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.config.AppConfig2;

import okhttp3.logging.HttpLoggingInterceptor;

public final class ProvideHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {

    /**
     * The only dependency; the config value is whatever this provider returns at the moment get()
     * runs.
     */
    private final Provider<AppConfig2> configProvider;

    public ProvideHttpLoggingInterceptorFactory(Provider<AppConfig2> configProvider) {
        this.configProvider = configProvider;
    }

    @Override
    public HttpLoggingInterceptor get() {
        // The config is resolved each call, so the interceptor reflects the config at that time.
        return provideLoggingInterceptor(this.configProvider.get());
    }

    public static ProvideHttpLoggingInterceptorFactory create(Provider<AppConfig2> configProvider) {
        return new ProvideHttpLoggingInterceptorFactory(configProvider);
    }

    /**
     * Delegates to the module and checks the result with the shared helper.
     */
    public static HttpLoggingInterceptor provideLoggingInterceptor(AppConfig2 config) {
        HttpLoggingInterceptor provideHttpLoggingInterceptor = AppModule.provideHttpLoggingInterceptor(config);
        // Throws NullPointerException when the module returns null, so no null interceptor is
        // handed to a consumer.
        Preconditions.checkNotNullFromProvides(provideHttpLoggingInterceptor);
        return provideHttpLoggingInterceptor;
    }
}
