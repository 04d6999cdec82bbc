/*
 * Supplies an OkHttpClient built by AppModule from an AppConfig2, a set of interceptors and a
 * separate HttpLoggingInterceptor. get() resolves all three providers in that order and passes
 * them to the static provideHttpClient, which delegates to the module and null-checks the result.
 * The factory caches no client, and any interceptor ordering or configuration is left to
 * AppModule.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import java.util.Set;

import com.raltalor.purple.android.config.AppConfig2;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class ProvideOkHttpClientFactory implements Factory<OkHttpClient> {

    /**
     * First argument; resolved before the interceptors and the logging interceptor on each call.
     */
    private final Provider<AppConfig2> configProvider;

    /**
     * A Set of interceptors; an empty set is passed on as is, and this factory does not look
     * inside it.
     */
    private final Provider<Set<Interceptor>> interceptorsProvider;

    /**
     * Kept apart from the set, so the logging interceptor reaches the module as its own argument
     * rather than as one set member.
     */
    private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

    public ProvideOkHttpClientFactory(Provider<AppConfig2> configProvider, Provider<Set<Interceptor>> interceptorsProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
        this.configProvider = configProvider;
        this.interceptorsProvider = interceptorsProvider;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
    }

    @Override
    public OkHttpClient get() {
        // All three are resolved each call, so each call may build a new client unless the scope
        // caches it.
        return provideHttpClient(this.configProvider.get(), this.interceptorsProvider.get(), this.loggingInterceptorProvider.get());
    }

    public static ProvideOkHttpClientFactory create(Provider<AppConfig2> configProvider, Provider<Set<Interceptor>> interceptorsProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
        return new ProvideOkHttpClientFactory(configProvider, interceptorsProvider, loggingInterceptorProvider);
    }

    /**
     * The interceptor set and the logging interceptor are passed separately; the module decides
     * their order.
     */
    public static OkHttpClient provideHttpClient(AppConfig2 config, Set<Interceptor> interceptors, HttpLoggingInterceptor loggingInterceptor) {
        // Arguments are passed in the same order as get() resolves them, config first, then the
        // set, then the logging interceptor.
        OkHttpClient provideOkHttpClient = AppModule.provideOkHttpClient(config, interceptors, loggingInterceptor);
        // Checked by the shared helper before it is returned.
        Preconditions.checkNotNullFromProvides(provideOkHttpClient);
        // Returns the reference the module produced; a null has already thrown
        // NullPointerException on the line above.
        return provideOkHttpClient;
    }
}
