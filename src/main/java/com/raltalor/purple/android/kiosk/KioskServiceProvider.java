/*
 * Creates IssueCleanupManager objects from seven providers. get resolves each provider in
 * parameter order and hands the results to createService, which passes them unchanged to the
 * constructor. The factory keeps no instance, so every get builds a new manager, and the component
 * wraps it in DoubleCheck to share one. create is a static shortcut for the constructor.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Application;

import com.raltalor.purple.android.bookmarks.BookmarkRepository;
import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.kiosk.config.AppConfig;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class KioskServiceProvider implements Factory<IssueCleanupManager> {
  private final Provider<Application> application;

  private final Provider<KioskRepository> kioskRepository;

  private final Provider<AppConfig> appConfig;

  private final Provider<SettingsStore> settingsStore;

  private final Provider<BookmarkRepository> bookmarkManager;

  private final Provider<KioskDownloadController> kioskDownloadController;

  private final Provider<KioskContentSource> contentSource;

  public KioskServiceProvider(
      Provider<Application> application,
      Provider<KioskRepository> kioskRepository,
      Provider<AppConfig> appConfig,
      Provider<SettingsStore> settingsStore,
      Provider<BookmarkRepository> bookmarkManager,
      Provider<KioskDownloadController> kioskDownloadController,
      Provider<KioskContentSource> contentSource) {
    this.application = application;
    this.kioskRepository = kioskRepository;
    this.appConfig = appConfig;
    this.settingsStore = settingsStore;
    this.bookmarkManager = bookmarkManager;
    this.kioskDownloadController = kioskDownloadController;
    this.contentSource = contentSource;
  }

  /**
   * The provider order matches the constructor parameters; if any provider's get throws,
   * construction stops before the manager is made.
   */
  @Override
  public IssueCleanupManager get() {
    return createService(
        application.get(),
        kioskRepository.get(),
        appConfig.get(),
        settingsStore.get(),
        bookmarkManager.get(),
        kioskDownloadController.get(),
        contentSource.get());
  }

  public static KioskServiceProvider create(
      Provider<Application> application,
      Provider<KioskRepository> kioskRepository,
      Provider<AppConfig> appConfig,
      Provider<SettingsStore> settingsStore,
      Provider<BookmarkRepository> bookmarkManager,
      Provider<KioskDownloadController> kioskDownloadController,
      Provider<KioskContentSource> contentSource) {
    return new KioskServiceProvider(
        application, kioskRepository, appConfig, settingsStore, bookmarkManager, kioskDownloadController, contentSource);
  }

  /**
   * Callable directly with already-resolved objects; the argument order must match
   * IssueCleanupManager's constructor, and all seven arguments are passed through as given.
   */
  public static IssueCleanupManager createService(
      Application application,
      KioskRepository kioskRepository,
      AppConfig appConfig,
      SettingsStore settingsStore,
      BookmarkRepository bookmarkManager,
      KioskDownloadController kioskDownloadController,
      KioskContentSource contentSource) {
    return new IssueCleanupManager(
        application,
        kioskRepository,
        appConfig,
        settingsStore,
        bookmarkManager,
        kioskDownloadController,
        contentSource);
  }
}
