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
   * Each inject method only assigns one field; it does no checks, so a null provider result ends
   * up in the field.
   */
  public static void injectActionUrlManager(BasePurpleKioskFragment instance,
      ActionUrlManager actionUrlManager) {
    instance.actionUrlManager = actionUrlManager;
  }

  public static void injectMenuManager(BasePurpleKioskFragment instance, AppMenuPresenter menuManager) {
    instance.menuManager = menuManager;
  }

  /**
   * This field must be set before l1 on the fragment, which registers the listener with it.
   */
  public static void injectConnectivityService(BasePurpleKioskFragment instance,
      ConnectivityMonitor connectivityService) {
    instance.connectivityService = connectivityService;
  }

  public static void injectEntitlementManager(BasePurpleKioskFragment instance,
      EntitlementManager entitlementManager) {
    instance.entitlementManager = entitlementManager;
  }

  public static void injectContentManager(BasePurpleKioskFragment instance,
      KioskRepository contentManager) {
    instance.contentManager = contentManager;
  }

  public static void injectAppConfig(BasePurpleKioskFragment instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }

  public static void injectDownloadController(BasePurpleKioskFragment instance,
      KioskDownloadController downloadController) {
    instance.downloadController = downloadController;
  }

  public static void injectCatalogRepository(BasePurpleKioskFragment instance,
      BillingService catalogRepository) {
    instance.catalogRepository = catalogRepository;
  }

  public static void injectSessionStore(BasePurpleKioskFragment instance,
      MetadataSource sessionStore) {
    instance.sessionStore = sessionStore;
  }

  public static void injectSettingsStore(BasePurpleKioskFragment instance,
      PreferenceStore settingsStore) {
    instance.settingsStore = settingsStore;
  }

  public static void injectConfig(BasePurpleKioskFragment instance, SettingsStore config) {
    instance.config = config;
  }

  public static void injectBookmarkManager(BasePurpleKioskFragment instance,
      BookmarkStore bookmarkManager) {
    instance.bookmarkManager = bookmarkManager;
  }

  /**
   * The {@link BasePurpleKioskFragment} dependencies.
   */
  private final k.a.a<ActionUrlManager> actionUrlManagerProvider;

  private final k.a.a<AppMenuPresenter> menuManagerProvider;

  private final k.a.a<ConnectivityMonitor> connectivityServiceProvider;

  private final k.a.a<EntitlementManager> entitlementManagerProvider;

  private final k.a.a<KioskRepository> contentManagerProvider;

  private final k.a.a<AppConfig> appConfigProvider;

  private final k.a.a<KioskDownloadController> downloadControllerProvider;

  private final k.a.a<BillingService> catalogRepositoryProvider;

  private final k.a.a<MetadataSource> sessionStoreProvider;

  private final k.a.a<PreferenceStore> settingsStoreProvider;

  private final k.a.a<SettingsStore> configProvider;

  private final k.a.a<BookmarkStore> bookmarkManagerProvider;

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
  public FragmentInjector(k.a.a<KioskDownloadController> downloadControllerProvider,
      k.a.a<KioskRepository> contentManagerProvider, k.a.a<SettingsStore> configProvider,
      k.a.a<ConnectivityMonitor> connectivityServiceProvider,
      k.a.a<PreferenceStore> settingsStoreProvider, k.a.a<BookmarkStore> bookmarkManagerProvider,
      k.a.a<AppMenuPresenter> menuManagerProvider,
      k.a.a<ActionUrlManager> actionUrlManagerProvider,
      k.a.a<BillingService> catalogRepositoryProvider,
      k.a.a<AppConfig> appConfigProvider, k.a.a<EntitlementManager> entitlementManagerProvider,
      k.a.a<MetadataSource> sessionStoreProvider) {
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
