package com.raltalor.purple.android;

import java.util.Set;

import com.raltalor.purple.android.config.AppConfig2;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientFactory implements h.b.d<OkHttpClient> {

    private final k.a.a<AppConfig2> configProvider;

    private final k.a.a<Set<Interceptor>> interceptorsProvider;

    private final k.a.a<HttpLoggingInterceptor> loggingInterceptorProvider;

    public OkHttpClientFactory(k.a.a<AppConfig2> configProvider, k.a.a<Set<Interceptor>> interceptorsProvider, k.a.a<HttpLoggingInterceptor> loggingInterceptorProvider) {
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

    public static OkHttpClientFactory create(k.a.a<AppConfig2> configProvider, k.a.a<Set<Interceptor>> interceptorsProvider, k.a.a<HttpLoggingInterceptor> loggingInterceptorProvider) {
        return new OkHttpClientFactory(configProvider, interceptorsProvider, loggingInterceptorProvider);
    }

    /**
     * The interceptor set and the logging interceptor are passed separately; the module decides
     * their order.
     */
    public static OkHttpClient provideHttpClient(AppConfig2 config, Set<Interceptor> interceptors, HttpLoggingInterceptor loggingInterceptor) {
        OkHttpClient provideOkHttpClient = AppModule.provideOkHttpClient(config, interceptors, loggingInterceptor);
        // Checked by the shared helper before it is returned.
        h.b.g_2.e(provideOkHttpClient);
        return provideOkHttpClient;
    }
}
