/*
 * Supplies the UrlQueryBuilder that AppModule.provideNetworkClient assembles from the Application,
 * the AppConfig2 and a DeviceIdentifier. The factory keeps three providers; get() resolves them in
 * order and hands the values to the static provideNetworkClient, which rejects a null result.
 * UrlQueryBuilder is the type that ProvideRequestParametersInterceptorFactory turns into an OkHttp
 * interceptor.
 */
package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.commons.network.UrlQueryBuilder;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.core.DeviceIdentifier;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for the UrlQueryBuilder, which depends on the application, config and device
 * identifier.
 */
public final class ProvideRequestParametersFactory implements Factory<UrlQueryBuilder> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppConfig2> configProvider;

  /**
   * Yields the DeviceIdentifier, passed as the third argument.
   */
  private final Provider<DeviceIdentifier> networkInfoProvider;

  public ProvideRequestParametersFactory(Provider<Application> applicationProvider,
      Provider<AppConfig2> configProvider, Provider<DeviceIdentifier> networkInfoProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
    this.networkInfoProvider = networkInfoProvider;
  }

  public static ProvideRequestParametersFactory create(Provider<Application> applicationProvider,
      Provider<AppConfig2> configProvider, Provider<DeviceIdentifier> networkInfoProvider) {
    return new ProvideRequestParametersFactory(applicationProvider, configProvider, networkInfoProvider);
  }

  /**
   * Parameter order must match AppModule.provideNetworkClient; a null result throws through
   * checkNotNullFromProvides.
   */
  public static UrlQueryBuilder provideNetworkClient(Application application, AppConfig2 config,
      DeviceIdentifier networkInfo) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideNetworkClient(application, config, networkInfo));
  }

  @Override
  public UrlQueryBuilder get() {
    // Nothing is cached: every call builds another UrlQueryBuilder from freshly resolved inputs.
    return provideNetworkClient(applicationProvider.get(), configProvider.get(), networkInfoProvider.get());
  }
}
