/*
 * Supplies the OkHttpClient for dependency injection: get() resolves an AppConfig, a set of OkHttp
 * interceptors and an HttpLoggingInterceptor, and KioskModule.provideHttpClient builds the client
 * from them. The client is null-checked before it is returned, and each get() repeats the lookups
 * and the module call.
 */
package com.raltalor.purple.android.kiosk;

import java.util.Set;

import com.raltalor.purple.android.kiosk.config.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
    /**
     * A provider of a whole Set of interceptors; the set as resolved at get() time is what the
     * module receives.
     */
    private final Provider<Set<Interceptor>> interceptorsProvider;
    private final Provider<AppConfig> kioskConfigProvider;
    private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

    public OkHttpClientFactory(Provider<AppConfig> appConfigProvider, Provider<Set<Interceptor>> interceptorsProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
        this.kioskConfigProvider = appConfigProvider;
        this.interceptorsProvider = interceptorsProvider;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
    }

    public static OkHttpClientFactory create(Provider<AppConfig> appConfigProvider, Provider<Set<Interceptor>> interceptorsProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
        return new OkHttpClientFactory(appConfigProvider, interceptorsProvider, loggingInterceptorProvider);
    }

    public static OkHttpClient provideOkHttpClient(AppConfig appConfig, Set<Interceptor> set, HttpLoggingInterceptor httpLoggingInterceptor) {
        OkHttpClient client = KioskModule.provideHttpClient(appConfig, set, httpLoggingInterceptor);
        Preconditions.checkNotNullFromProvides(client);
        return client;
    }

    @Override
    public OkHttpClient get() {
        // The logging interceptor is passed separately from the interceptor set rather than inside
        // it.
        return provideOkHttpClient(this.kioskConfigProvider.get(), this.interceptorsProvider.get(), this.loggingInterceptorProvider.get());
    }
}
