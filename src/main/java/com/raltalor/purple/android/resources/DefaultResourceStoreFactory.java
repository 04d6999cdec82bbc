/*
 * Dagger factory for DefaultResourceStore that takes its six constructor arguments from providers.
 * get() pulls one value from each provider in constructor order and passes them to newInstance,
 * which calls the constructor directly; create wraps the providers in a new factory.
 */
package com.raltalor.purple.android.resources;

import android.app.Application;

import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.commons.network.UrlQueryBuilder;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.preferences.PreferenceStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultResourceStoreFactory implements Factory<DefaultResourceStore> {
    private final Provider<Application> appProvider;
    private final Provider<PreferenceStore> keyValueStoreProvider;
    /**
     * Supplies the AppConfig2 passed third to the constructor, where it becomes the store's source
     * of app config.
     */
    private final Provider<AppConfig2> extractorProvider;
    private final Provider<UrlQueryBuilder> urlFactoryProvider;
    private final Provider<ConnectivityMonitor> connectivityProvider;
    private final Provider<okhttp3.OkHttpClient> httpClientProvider;

    public DefaultResourceStoreFactory(Provider<Application> appProvider, Provider<PreferenceStore> keyValueStoreProvider, Provider<AppConfig2> extractorProvider, Provider<UrlQueryBuilder> urlFactoryProvider, Provider<ConnectivityMonitor> connectivityProvider, Provider<okhttp3.OkHttpClient> httpClientProvider) {
        this.appProvider = appProvider;
        this.keyValueStoreProvider = keyValueStoreProvider;
        this.extractorProvider = extractorProvider;
        this.urlFactoryProvider = urlFactoryProvider;
        this.connectivityProvider = connectivityProvider;
        this.httpClientProvider = httpClientProvider;
    }

    public static DefaultResourceStoreFactory create(Provider<Application> appProvider, Provider<PreferenceStore> keyValueStoreProvider, Provider<AppConfig2> extractorProvider, Provider<UrlQueryBuilder> urlFactoryProvider, Provider<ConnectivityMonitor> connectivityProvider, Provider<okhttp3.OkHttpClient> httpClientProvider) {
        return new DefaultResourceStoreFactory(appProvider, keyValueStoreProvider, extractorProvider, urlFactoryProvider, connectivityProvider, httpClientProvider);
    }

    /**
     * Arguments must follow the constructor order, since three of them are passed straight on with
     * no check.
     */
    public static DefaultResourceStore newInstance(Application application, PreferenceStore preferenceStore, AppConfig2 appConfig2, UrlQueryBuilder urlQueryBuilder, ConnectivityMonitor connectivityMonitor, okhttp3.OkHttpClient httpClient) {
        return new DefaultResourceStore(application, preferenceStore, appConfig2, urlQueryBuilder, connectivityMonitor, httpClient);
    }

    @Override // javax.inject.Provider
    public DefaultResourceStore get() {
        // Each call builds a new store, so the listener set and the updating flag are not shared
        // between results of separate calls.
        return newInstance(this.appProvider.get(), this.keyValueStoreProvider.get(), this.extractorProvider.get(), this.urlFactoryProvider.get(), this.connectivityProvider.get(), this.httpClientProvider.get());
    }
}
