/*
 * Supplies a Retrofit instance on each get() by taking an OkHttpClient and an HttpUrl from its two
 * providers and passing both to KioskModule.provideRetrofit.
 */
package com.raltalor.purple.android.kiosk;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RetrofitFactory implements Factory<retrofit2.Retrofit> {

	private final Provider<okhttp3.OkHttpClient> clientProvider;

	private final Provider<okhttp3.HttpUrl> dispatcherProvider;

	public RetrofitFactory(Provider<okhttp3.OkHttpClient> clientProvider, Provider<okhttp3.HttpUrl> dispatcherProvider) {
		this.clientProvider = clientProvider;
		this.dispatcherProvider = dispatcherProvider;
	}

	public static RetrofitFactory create(Provider<okhttp3.OkHttpClient> clientProvider, Provider<okhttp3.HttpUrl> dispatcherProvider) {
		return new RetrofitFactory(clientProvider, dispatcherProvider);
	}

	public static retrofit2.Retrofit provideRetrofit(okhttp3.OkHttpClient client, okhttp3.HttpUrl dispatcher) {
		// A null result from KioskModule.provideRetrofit is rejected here by
		// checkNotNullFromProvides instead of being handed to callers.
		return Preconditions.checkNotNullFromProvides(KioskModule.provideRetrofit(client, dispatcher));
	}

	@Override
	public retrofit2.Retrofit get() {
		// Both providers are asked again on every call, so whether the client and URL are shared
		// depends on how those providers were built.
		return provideRetrofit(clientProvider.get(), dispatcherProvider.get());
	}
}
