/*
 * Builds a PurpleIssueContentManager from eight dependencies held as providers, resolved only when
 * get() runs and passed in fixed order to newInstance. Three of its inputs are the types the
 * content factories produce: ContentManager from ContentSourceFactory, KioskContentSource from
 * ContentStoreFactory and RequestFactory from ContentRepositoryFactory. No null check is applied,
 * and each get() creates a new instance.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.content.RequestFactory;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.config.AppConfig;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class KioskPresenterFactory implements Factory<PurpleIssueContentManager> {
  /**
   * Supplies the ContentManager passed as the first constructor argument.
   */
  private final Provider<ContentManager> contentSourceProvider;

  private final Provider<EntitlementManager> entitlementProvider;

  /**
   * Supplies the AppConfig passed as the third argument; match it by type and position, not by its
   * name.
   */
  private final Provider<AppConfig> kioskStateProvider;

  private final Provider<SettingsStore> configProvider;

  /**
   * Supplies the AnalyticsTracker passed as the fifth argument.
   */
  private final Provider<AnalyticsTracker> kioskSettingsProvider;

  /**
   * Supplies the KioskContentSource passed as the sixth argument, a separate dependency from the
   * ContentManager above.
   */
  private final Provider<KioskContentSource> contentStoreProvider;

  private final Provider<ConnectivityMonitor> connectivityProvider;

  /**
   * Supplies the RequestFactory passed as the eighth and last argument.
   */
  private final Provider<RequestFactory> contentRepositoryProvider;

  /**
   * Only stores the providers; no dependency is resolved until get().
   */
  public KioskPresenterFactory(Provider<ContentManager> contentSourceProvider, Provider<EntitlementManager> entitlementProvider, Provider<AppConfig> kioskStateProvider, Provider<SettingsStore> configProvider, Provider<AnalyticsTracker> kioskSettingsProvider, Provider<KioskContentSource> contentStoreProvider, Provider<ConnectivityMonitor> connectivityProvider, Provider<RequestFactory> contentRepositoryProvider) {
    this.contentSourceProvider = contentSourceProvider;
    this.entitlementProvider = entitlementProvider;
    this.kioskStateProvider = kioskStateProvider;
    this.configProvider = configProvider;
    this.kioskSettingsProvider = kioskSettingsProvider;
    this.contentStoreProvider = contentStoreProvider;
    this.connectivityProvider = connectivityProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
  }

  @Override
  public PurpleIssueContentManager get() {
    // Providers are asked left to right in parameter order, so an exception from one leaves the
    // later ones unresolved.
    return newInstance(contentSourceProvider.get(), entitlementProvider.get(), kioskStateProvider.get(), configProvider.get(), kioskSettingsProvider.get(), contentStoreProvider.get(), connectivityProvider.get(), contentRepositoryProvider.get());
  }

  public static KioskPresenterFactory create(Provider<ContentManager> contentSourceProvider,
      Provider<EntitlementManager> entitlementProvider, Provider<AppConfig> kioskStateProvider,
      Provider<SettingsStore> configProvider, Provider<AnalyticsTracker> kioskSettingsProvider,
      Provider<KioskContentSource> contentStoreProvider,
      Provider<ConnectivityMonitor> connectivityProvider,
      Provider<RequestFactory> contentRepositoryProvider) {
    return new KioskPresenterFactory(contentSourceProvider, entitlementProvider, kioskStateProvider, configProvider, kioskSettingsProvider, contentStoreProvider, connectivityProvider, contentRepositoryProvider);
  }

  /**
   * Usable with values already in hand; forwards them unchanged and in the same order to the
   * PurpleIssueContentManager constructor.
   */
  public static PurpleIssueContentManager newInstance(ContentManager contentSource,
      EntitlementManager entitlement, AppConfig kioskState, SettingsStore config,
      AnalyticsTracker kioskSettings, KioskContentSource contentStore,
      ConnectivityMonitor connectivity, RequestFactory contentRepository) {
    return new PurpleIssueContentManager(contentSource, entitlement, kioskState, config, kioskSettings, contentStore, connectivity, contentRepository);
  }
}
