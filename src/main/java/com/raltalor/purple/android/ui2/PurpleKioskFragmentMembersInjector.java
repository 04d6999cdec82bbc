/*
 * Keeps twenty dependency providers for PurpleKioskFragment and offers eight static setters, each
 * writing one resolved value into a fragment field. The constructor only assigns providers to
 * fields and resolves none of them. Several setters write into fields whose names differ from the
 * type or parameter they receive, so the mapping listed on each setter is the one to rely on.
 */
package com.raltalor.purple.android.ui2;

import androidx.lifecycle.ViewModelProvider;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.bookmarks.BookmarkStore;
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.config.StringResolver;
import com.raltalor.purple.android.preferences.PreferenceStore;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.files.FileErrorSource;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.kiosk.KioskDownloadController;
import com.raltalor.purple.android.kiosk.KioskRepository;
import com.raltalor.purple.android.kiosk.config.AppConfig;
import com.raltalor.purple.android.kiosk.purchases.BillingService;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.resources.ResourceStore;

import javax.inject.Provider;

public final class PurpleKioskFragmentMembersInjector {

  private final Provider<KioskDownloadController> kioskStore;

  private final Provider<KioskRepository> kioskSource;

  private final Provider<SettingsStore> configProvider;

  private final Provider<ConnectivityMonitor> connectivityMonitor;

  private final Provider<PreferenceStore> sessionTracker;

  private final Provider<BookmarkStore> bookmarkManager;

  private final Provider<AppMenuPresenter> menuSource;

  private final Provider<ActionUrlManager> actionUrlManager;

  private final Provider<BillingService> kioskDownloader;

  /**
   * One of two AppConfig providers; the other is kioskContentSource.
   */
  private final Provider<AppConfig> kioskLoader;

  private final Provider<EntitlementManager> entitlementManager;

  private final Provider<MetadataSource> analyticsTracker;

  private final Provider<FragmentNavigator> fragmentNavigator;

  private final Provider<KioskBase> kioskViewModel;

  private final Provider<FragmentFactory> fragmentFactory;

  private final Provider<FileErrorSource> pageTracker;

  private final Provider<ResourceStore> contentLoader;

  private final Provider<ViewModelProvider.Factory> viewModelFactory;

  private final Provider<StringResolver> appConfig;

  private final Provider<AppConfig> kioskContentSource;

  /**
   * Arguments are matched by position, and some share a type, such as the two AppConfig providers.
   * Swapping two arguments of the same type still compiles and silently wires them to the wrong
   * field.
   */
  public PurpleKioskFragmentMembersInjector(
      Provider<KioskDownloadController> kioskStore,
      Provider<KioskRepository> kioskSource,
      Provider<SettingsStore> configProvider,
      Provider<ConnectivityMonitor> connectivityMonitor,
      Provider<PreferenceStore> sessionTracker,
      Provider<BookmarkStore> bookmarkManager,
      Provider<AppMenuPresenter> menuSource,
      Provider<ActionUrlManager> actionUrlManager,
      Provider<BillingService> kioskDownloader,
      Provider<AppConfig> kioskLoader,
      Provider<EntitlementManager> entitlementManager,
      Provider<MetadataSource> analyticsTracker,
      Provider<FragmentNavigator> fragmentNavigator,
      Provider<KioskBase> kioskViewModel,
      Provider<FragmentFactory> fragmentFactory,
      Provider<FileErrorSource> pageTracker,
      Provider<ResourceStore> contentLoader,
      Provider<ViewModelProvider.Factory> viewModelFactory,
      Provider<StringResolver> appConfig,
      Provider<AppConfig> kioskContentSource) {
    this.kioskStore = kioskStore;
    this.kioskSource = kioskSource;
    this.configProvider = configProvider;
    this.connectivityMonitor = connectivityMonitor;
    this.sessionTracker = sessionTracker;
    this.bookmarkManager = bookmarkManager;
    this.menuSource = menuSource;
    this.actionUrlManager = actionUrlManager;
    this.kioskDownloader = kioskDownloader;
    this.kioskLoader = kioskLoader;
    this.entitlementManager = entitlementManager;
    this.analyticsTracker = analyticsTracker;
    this.fragmentNavigator = fragmentNavigator;
    this.kioskViewModel = kioskViewModel;
    this.fragmentFactory = fragmentFactory;
    this.pageTracker = pageTracker;
    this.contentLoader = contentLoader;
    this.viewModelFactory = viewModelFactory;
    this.appConfig = appConfig;
    this.kioskContentSource = kioskContentSource;
  }

  /**
   * The ResourceStore lands in the fragment's dataRepository field.
   */
  public static void injectResourceStore(
      PurpleKioskFragment instance, ResourceStore contentLoader) {
    instance.dataRepository = contentLoader;
  }

  /**
   * The StringResolver is stored in dynamicConfigManager.
   */
  public static void injectStringResolver(PurpleKioskFragment instance, StringResolver appConfig) {
    instance.dynamicConfigManager = appConfig;
  }

  /**
   * The FileErrorSource goes into the fragment's errorReporter field.
   */
  public static void injectPageTracker(PurpleKioskFragment instance, FileErrorSource pageTracker) {
    instance.errorReporter = pageTracker;
  }

  /**
   * The AppConfig is written to kioskStateStore.
   */
  public static void injectAppConfig(
      PurpleKioskFragment instance, AppConfig kioskContentSource) {
    instance.kioskStateStore = kioskContentSource;
  }

  /**
   * The KioskBase is stored in kioskContext.
   */
  public static void injectKioskContextHolder(PurpleKioskFragment instance, KioskBase kioskViewModel) {
    instance.kioskContext = kioskViewModel;
  }

  /**
   * The FragmentFactory goes into kioskFragmentFactory.
   */
  public static void injectFragmentFactory(
      PurpleKioskFragment instance, FragmentFactory fragmentFactory) {
    instance.kioskFragmentFactory = fragmentFactory;
  }

  /**
   * The FragmentNavigator is written to the field kioskFragmentManager.
   */
  public static void injectFragmentNavigator(
      PurpleKioskFragment instance, FragmentNavigator fragmentNavigator) {
    instance.kioskFragmentManager = fragmentNavigator;
  }

  /**
   * The factory is stored under the same name, viewModelFactory.
   */
  public static void injectViewModelFactory(
      PurpleKioskFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
