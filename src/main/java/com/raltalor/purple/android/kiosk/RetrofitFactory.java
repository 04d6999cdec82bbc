package com.raltalor.purple.android.kiosk;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A factory that builds the Retrofit instance from the client and dispatcher providers.
 */
public final class RetrofitFactory implements Factory<retrofit2.t> {

	private final Provider<okhttp3.z> clientProvider;

	private final Provider<okhttp3.v> dispatcherProvider;

	public RetrofitFactory(Provider<okhttp3.z> clientProvider, Provider<okhttp3.v> dispatcherProvider) {
		this.clientProvider = clientProvider;
		this.dispatcherProvider = dispatcherProvider;
	}

	public static RetrofitFactory create(Provider<okhttp3.z> clientProvider, Provider<okhttp3.v> dispatcherProvider) {
		return new RetrofitFactory(clientProvider, dispatcherProvider);
	}

	/**
	 * The provides method must not return null; checkNotNullFromProvides throws if it does.
	 */
	public static retrofit2.t provideRetrofit(okhttp3.z client, okhttp3.v dispatcher) {
		return Preconditions.checkNotNullFromProvides(KioskModule.provideRetrofit(client, dispatcher));
	}

	@Override
	public retrofit2.t get() {
		// Both providers are asked again on every get(), so a fresh Retrofit instance is built
		// each time unless a caller caches it.
		return provideRetrofit(clientProvider.get(), dispatcherProvider.get());
	}
}
