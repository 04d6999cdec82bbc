package com.raltalor.purple.android;

import com.raltalor.purple.android.config.AppConfig2;

import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggingInterceptorFactory implements h.b.d<HttpLoggingInterceptor> {

    private final k.a.a<AppConfig2> configProvider;

    public LoggingInterceptorFactory(k.a.a<AppConfig2> configProvider) {
        this.configProvider = configProvider;
    }

    @Override
    public HttpLoggingInterceptor get() {
        // The config is resolved each call, so the interceptor reflects the config at that time.
        return provideLoggingInterceptor(this.configProvider.get());
    }

    public static LoggingInterceptorFactory create(k.a.a<AppConfig2> configProvider) {
        return new LoggingInterceptorFactory(configProvider);
    }

    /**
     * Delegates to the module and checks the result with the shared helper.
     */
    public static HttpLoggingInterceptor provideLoggingInterceptor(AppConfig2 config) {
        HttpLoggingInterceptor provideHttpLoggingInterceptor = AppModule.provideHttpLoggingInterceptor(config);
        h.b.g_2.e(provideHttpLoggingInterceptor);
        return provideHttpLoggingInterceptor;
    }
}
