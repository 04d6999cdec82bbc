package com.raltalor.purple.android.resources;

import android.app.Application;

import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.commons.network.UrlQueryBuilder;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.preferences.PreferenceStore;

import h.b.d;

import k.a.a;

/**
 * Factory producing a new DefaultResourceStore per get() call from six providers.
 */
public final class DefaultResourceStoreFactory implements d<DefaultResourceStore> {
    private final a<Application> appProvider;
    private final a<PreferenceStore> keyValueStoreProvider;
    private final a<AppConfig2> extractorProvider;
    private final a<UrlQueryBuilder> urlFactoryProvider;
    private final a<ConnectivityMonitor> connectivityProvider;
    private final a<okhttp3.z> httpClientProvider;

    public DefaultResourceStoreFactory(a<Application> appProvider, a<PreferenceStore> keyValueStoreProvider, a<AppConfig2> extractorProvider, a<UrlQueryBuilder> urlFactoryProvider, a<ConnectivityMonitor> connectivityProvider, a<okhttp3.z> httpClientProvider) {
        this.appProvider = appProvider;
        this.keyValueStoreProvider = keyValueStoreProvider;
        this.extractorProvider = extractorProvider;
        this.urlFactoryProvider = urlFactoryProvider;
        this.connectivityProvider = connectivityProvider;
        this.httpClientProvider = httpClientProvider;
    }

    public static DefaultResourceStoreFactory create(a<Application> appProvider, a<PreferenceStore> keyValueStoreProvider, a<AppConfig2> extractorProvider, a<UrlQueryBuilder> urlFactoryProvider, a<ConnectivityMonitor> connectivityProvider, a<okhttp3.z> httpClientProvider) {
        return new DefaultResourceStoreFactory(appProvider, keyValueStoreProvider, extractorProvider, urlFactoryProvider, connectivityProvider, httpClientProvider);
    }

    /**
     * Argument order mirrors the DefaultResourceStore constructor; swapping same-typed parameters
     * would compile only if types differ, so keep this in step with it.
     */
    public static DefaultResourceStore newInstance(Application application, PreferenceStore preferenceStore, AppConfig2 appConfig2, UrlQueryBuilder urlQueryBuilder, ConnectivityMonitor connectivityMonitor, okhttp3.z httpClient) {
        return new DefaultResourceStore(application, preferenceStore, appConfig2, urlQueryBuilder, connectivityMonitor, httpClient);
    }

    @Override // k.a.a
    public DefaultResourceStore get() {
        // All six providers are resolved on every call, so any one of them failing aborts
        // construction.
        return newInstance(this.appProvider.get(), this.keyValueStoreProvider.get(), this.extractorProvider.get(), this.urlFactoryProvider.get(), this.connectivityProvider.get(), this.httpClientProvider.get());
    }
}
