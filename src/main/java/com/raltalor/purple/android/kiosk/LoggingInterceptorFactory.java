package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.config.AppConfig;

import h.b.d;
import h.b.g_2;
import k.a.a;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Depends only on AppConfig, so the interceptor built here follows whatever config the provider
 * yields at get() time.
 */
public final class LoggingInterceptorFactory implements d<HttpLoggingInterceptor> {
    private final a<AppConfig> provider;

    public LoggingInterceptorFactory(a<AppConfig> appConfigProvider) {
        this.provider = appConfigProvider;
    }

    public static LoggingInterceptorFactory create(a<AppConfig> appConfigProvider) {
        return new LoggingInterceptorFactory(appConfigProvider);
    }

    public static HttpLoggingInterceptor provideLoggingInterceptor(AppConfig appConfig) {
        HttpLoggingInterceptor interceptor = KioskModule.provideHttpLoggingInterceptor(appConfig);
        // Checks the interceptor before it is returned to callers such as the HTTP client factory.
        g_2.e(interceptor);
        return interceptor;
    }

    @Override
    public HttpLoggingInterceptor get() {
        return provideLoggingInterceptor(this.provider.get());
    }
}
