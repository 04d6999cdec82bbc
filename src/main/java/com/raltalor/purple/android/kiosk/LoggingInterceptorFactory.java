/*
 * Supplies OkHttp's HttpLoggingInterceptor for dependency injection, built by
 * KioskModule.provideHttpLoggingInterceptor from the resolved AppConfig.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.config.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
    /**
     * The only input; the interceptor is built from this AppConfig alone.
     */
    private final Provider<AppConfig> provider;

    public LoggingInterceptorFactory(Provider<AppConfig> appConfigProvider) {
        this.provider = appConfigProvider;
    }

    public static LoggingInterceptorFactory create(Provider<AppConfig> appConfigProvider) {
        return new LoggingInterceptorFactory(appConfigProvider);
    }

    public static HttpLoggingInterceptor provideLoggingInterceptor(AppConfig appConfig) {
        HttpLoggingInterceptor interceptor = KioskModule.provideHttpLoggingInterceptor(appConfig);
        // A null interceptor from the module throws NullPointerException here, so anything taking
        // an HttpLoggingInterceptor from this factory gets a non-null value.
        Preconditions.checkNotNullFromProvides(interceptor);
        return interceptor;
    }

    @Override
    public HttpLoggingInterceptor get() {
        return provideLoggingInterceptor(this.provider.get());
    }
}
