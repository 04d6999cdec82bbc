package com.raltalor.purple.android.kiosk;

import java.util.Set;

import com.raltalor.purple.android.kiosk.config.AppConfig;

import h.b.d;
import h.b.g_2;
import k.a.a;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Field order differs from constructor order; get() passes config, interceptor set, then logging
 * interceptor, matching provideOkHttpClient's parameters.
 */
public final class OkHttpClientFactory implements d<OkHttpClient> {
    private final a<Set<Interceptor>> interceptorsProvider;
    private final a<AppConfig> kioskConfigProvider;
    private final a<HttpLoggingInterceptor> loggingInterceptorProvider;

    public OkHttpClientFactory(a<AppConfig> appConfigProvider, a<Set<Interceptor>> interceptorsProvider, a<HttpLoggingInterceptor> loggingInterceptorProvider) {
        this.kioskConfigProvider = appConfigProvider;
        this.interceptorsProvider = interceptorsProvider;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
    }

    public static OkHttpClientFactory create(a<AppConfig> appConfigProvider, a<Set<Interceptor>> interceptorsProvider, a<HttpLoggingInterceptor> loggingInterceptorProvider) {
        return new OkHttpClientFactory(appConfigProvider, interceptorsProvider, loggingInterceptorProvider);
    }

    /**
     * The interceptor set and logging interceptor are separate arguments, so the logging one is
     * passed on its own and need not be in the set.
     */
    public static OkHttpClient provideOkHttpClient(AppConfig appConfig, Set<Interceptor> set, HttpLoggingInterceptor httpLoggingInterceptor) {
        OkHttpClient client = KioskModule.provideHttpClient(appConfig, set, httpLoggingInterceptor);
        // Checks the built client before returning it.
        g_2.e(client);
        return client;
    }

    @Override
    public OkHttpClient get() {
        // All three providers are resolved eagerly here, each time get() is called.
        return provideOkHttpClient(this.kioskConfigProvider.get(), this.interceptorsProvider.get(), this.loggingInterceptorProvider.get());
    }
}
