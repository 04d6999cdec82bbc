/*
 * Writes dependencies into the protected fields of a BasePurpleKioskFragment, with one static
 * method per field. Each method copies its argument straight into the fragment with no null check
 * and overwrites any earlier value. These methods can reach the fields because both classes share
 * this package. Field injection has to be finished inside the fragment's attachKioskComponent
 * hook, because the fragment's onCreate reads connectivityService right after attach. The instance
 * side holds one provider per dependency, stored as passed to the constructor.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.bookmarks.BookmarkStore;
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.config.AppConfig;
import com.raltalor.purple.android.kiosk.purchases.BillingService;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.preferences.PreferenceStore;

/**
 * A class that injects object fields into a {@link BasePurpleKioskFragment}.
 */
public final class FragmentInjector {
  /**
   * Passing null leaves the field null, and the fragment then holds no ActionUrlManager.
   */
  public static void injectActionUrlManager(BasePurpleKioskFragment instance,
      ActionUrlManager actionUrlManager) {
    instance.actionUrlManager = actionUrlManager;
  }

  public static void injectAppMenuPresenter(BasePurpleKioskFragment instance, AppMenuPresenter menuManager) {
    instance.menuManager = menuManager;
  }

  /**
   * This must run before BasePurpleKioskFragment.onCreate, which calls addListener on this field;
   * if it has not run, onCreate throws a NullPointerException. onDestroy calls removeListener on
   * whatever the field holds at that point, so the same monitor has to stay in place from create
   * to destroy for the listener to be removed.
   */
  public static void injectConnectivityMonitor(BasePurpleKioskFragment instance,
      ConnectivityMonitor connectivityService) {
    instance.connectivityService = connectivityService;
  }

  public static void injectEntitlementManager(BasePurpleKioskFragment instance,
      EntitlementManager entitlementManager) {
    instance.entitlementManager = entitlementManager;
  }

  /**
   * The fragment sees this value as KioskRepository. ContentFactory supplies that type from a
   * PurpleIssueContentManager.
   */
  public static void injectKioskRepository(BasePurpleKioskFragment instance,
      KioskRepository contentManager) {
    instance.contentManager = contentManager;
  }

  public static void injectAppConfig(BasePurpleKioskFragment instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }

  /**
   * KioskDownloadFactory supplies KioskDownloadController from a KioskController, so a graph built
   * with these factories stores that object here.
   */
  public static void injectKioskDownloadController(BasePurpleKioskFragment instance,
      KioskDownloadController downloadController) {
    instance.downloadController = downloadController;
  }

  /**
   * The value is stored in the field catalogRepository, which has type BillingService.
   */
  public static void injectPurchaseService(BasePurpleKioskFragment instance,
      BillingService catalogRepository) {
    instance.catalogRepository = catalogRepository;
  }

  public static void injectMetadataSource(BasePurpleKioskFragment instance,
      MetadataSource sessionStore) {
    instance.sessionStore = sessionStore;
  }

  public static void injectPreferenceStore(BasePurpleKioskFragment instance,
      PreferenceStore settingsStore) {
    instance.settingsStore = settingsStore;
  }

  /**
   * The fragment has two separate fields: config holds the SettingsStore, while settingsStore
   * holds the PreferenceStore. They are easy to mix up when tracing uses.
   */
  public static void injectSettingsStore(BasePurpleKioskFragment instance, SettingsStore config) {
    instance.config = config;
  }

  public static void injectBookmarkStore(BasePurpleKioskFragment instance,
      BookmarkStore bookmarkManager) {
    instance.bookmarkManager = bookmarkManager;
  }

  /**
   * The {@link BasePurpleKioskFragment} dependencies.
   */
  private final javax.inject.Provider<ActionUrlManager> actionUrlManagerProvider;

  private final javax.inject.Provider<AppMenuPresenter> menuManagerProvider;

  /**
   * Provider for the monitor that the fragment registers its connectivity listener with.
   */
  private final javax.inject.Provider<ConnectivityMonitor> connectivityServiceProvider;

  private final javax.inject.Provider<EntitlementManager> entitlementManagerProvider;

  private final javax.inject.Provider<KioskRepository> contentManagerProvider;

  private final javax.inject.Provider<AppConfig> appConfigProvider;

  private final javax.inject.Provider<KioskDownloadController> downloadControllerProvider;

  private final javax.inject.Provider<BillingService> catalogRepositoryProvider;

  private final javax.inject.Provider<MetadataSource> sessionStoreProvider;

  private final javax.inject.Provider<PreferenceStore> settingsStoreProvider;

  private final javax.inject.Provider<SettingsStore> configProvider;

  private final javax.inject.Provider<BookmarkStore> bookmarkManagerProvider;

  /**
   * Creates a new instance.
   *
   * @param downloadControllerProvider a download controller provider
   * @param contentManagerProvider a content manager provider
   * @param configProvider a config provider
   * @param connectivityServiceProvider a connectivity service provider
   * @param settingsStoreProvider a settings store provider
   * @param bookmarkManagerProvider a bookmark manager provider
   * @param menuManagerProvider a menu manager provider
   * @param actionUrlManagerProvider an action URL manager provider
   * @param catalogRepositoryProvider a catalog repository provider
   * @param appConfigProvider an app configuration provider
   * @param entitlementManagerProvider an entitlement manager provider
   * @param sessionStoreProvider a session store provider
   */
  public FragmentInjector(javax.inject.Provider<KioskDownloadController> downloadControllerProvider,
      javax.inject.Provider<KioskRepository> contentManagerProvider, javax.inject.Provider<SettingsStore> configProvider,
      javax.inject.Provider<ConnectivityMonitor> connectivityServiceProvider,
      javax.inject.Provider<PreferenceStore> settingsStoreProvider, javax.inject.Provider<BookmarkStore> bookmarkManagerProvider,
      javax.inject.Provider<AppMenuPresenter> menuManagerProvider,
      javax.inject.Provider<ActionUrlManager> actionUrlManagerProvider,
      javax.inject.Provider<BillingService> catalogRepositoryProvider,
      javax.inject.Provider<AppConfig> appConfigProvider, javax.inject.Provider<EntitlementManager> entitlementManagerProvider,
      javax.inject.Provider<MetadataSource> sessionStoreProvider) {
    // The constructor only assigns fields and calls no provider's get(), so building the injector
    // creates none of the twelve dependencies. The parameters come in a different order from the
    // fields, so a positional call has to follow the constructor signature, not the field list.
    this.downloadControllerProvider = downloadControllerProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.configProvider = configProvider;
    this.connectivityServiceProvider = connectivityServiceProvider;
    this.settingsStoreProvider = settingsStoreProvider;
    this.bookmarkManagerProvider = bookmarkManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.appConfigProvider = appConfigProvider;
    this.entitlementManagerProvider = entitlementManagerProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }
}
