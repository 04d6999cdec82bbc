/*
 * Dagger Factory that builds a LoginHelper from nine providers. get() resolves every provider and
 * constructs a new LoginHelper on each call, so no instance is cached here. create wraps providers
 * into a factory, while newInstance builds a helper directly from already resolved values. The
 * constructor argument order in newInstance must match LoginHelper's parameter order, which
 * follows the order of the fields.
 */
package com.raltalor.purple.android.entitlement;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.commons.network.UrlQueryBuilder;
import com.raltalor.purple.android.kiosk.AnalyticsTracker;
import com.raltalor.purple.android.kiosk.config.AppConfig;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.preferences.PreferenceStore;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class LoginHelperFactory implements Factory<LoginHelper> {
	/**
	 * Supplies the AppConfig passed as the first LoginHelper argument. Each field's provider type,
	 * not its name, says what it yields.
	 */
	private final Provider<AppConfig> kioskSessionProvider;

	private final Provider<PreferenceStore> preferencesProvider;

	private final Provider<Retrofit> retrofitProvider;

	private final Provider<EntitlementApi> apiProvider;

	/**
	 * This field and the next three supply, in order, the AnalyticsTracker, UserRoleSource,
	 * MetadataSource and UrlQueryBuilder arguments.
	 */
	private final Provider<AnalyticsTracker> kioskProvider;

	private final Provider<UserRoleSource> sessionProvider;

	private final Provider<MetadataSource> analyticsProvider;

	private final Provider<UrlQueryBuilder> networkProvider;

	private final Provider<ActionUrlManager> actionUrlProvider;

	public LoginHelperFactory(Provider<AppConfig> kioskSessionProvider,
							  Provider<PreferenceStore> preferencesProvider,
							  Provider<Retrofit> retrofitProvider,
							  Provider<EntitlementApi> apiProvider,
							  Provider<AnalyticsTracker> kioskProvider,
							  Provider<UserRoleSource> sessionProvider,
							  Provider<MetadataSource> analyticsProvider,
							  Provider<UrlQueryBuilder> networkProvider,
							  Provider<ActionUrlManager> actionUrlProvider) {
		this.kioskSessionProvider = kioskSessionProvider;
		this.preferencesProvider = preferencesProvider;
		this.retrofitProvider = retrofitProvider;
		this.apiProvider = apiProvider;
		this.kioskProvider = kioskProvider;
		this.sessionProvider = sessionProvider;
		this.analyticsProvider = analyticsProvider;
		this.networkProvider = networkProvider;
		this.actionUrlProvider = actionUrlProvider;
	}

	@Override
	public LoginHelper get() {
		// Calls each provider's get in constructor order. Scoping, if any, lies in the providers
		// themselves, not in this factory.
		return newInstance(kioskSessionProvider.get(), preferencesProvider.get(), retrofitProvider.get(), apiProvider.get(), kioskProvider.get(), sessionProvider.get(), analyticsProvider.get(), networkProvider.get(), actionUrlProvider.get());
	}

	/**
	 * Builds the factory only, and resolves no provider until get is called.
	 */
	public static LoginHelperFactory create(Provider<AppConfig> kioskSessionProvider, Provider<PreferenceStore> preferencesProvider, Provider<Retrofit> retrofitProvider, Provider<EntitlementApi> apiProvider, Provider<AnalyticsTracker> kioskProvider, Provider<UserRoleSource> sessionProvider, Provider<MetadataSource> analyticsProvider, Provider<UrlQueryBuilder> networkProvider, Provider<ActionUrlManager> actionUrlProvider) {
		return new LoginHelperFactory(kioskSessionProvider, preferencesProvider, retrofitProvider, apiProvider, kioskProvider, sessionProvider, analyticsProvider, networkProvider, actionUrlProvider);
	}

	/**
	 * Creates a LoginHelper without going through providers, forwarding the nine values unchanged
	 * in the same order.
	 */
	public static LoginHelper newInstance(AppConfig appConfig, PreferenceStore preferences, Retrofit retrofit, EntitlementApi api, AnalyticsTracker analyticsTracker, UserRoleSource userRoleSource, MetadataSource metadataSource, UrlQueryBuilder urlQueryBuilder, ActionUrlManager actionUrlManager) {
		return new LoginHelper(appConfig, preferences, retrofit, api, analyticsTracker, userRoleSource, metadataSource, urlQueryBuilder, actionUrlManager);
	}
}
