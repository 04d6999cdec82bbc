/*
 * Writes dependencies into package-visible fields of PurpleApplication. The constructor only
 * captures seventeen javax.inject providers; the static setters each assign exactly one field on
 * the instance they are given. Nine setters store a Provider, so the application creates or
 * fetches that dependency only when it later calls get; the other eight store a ready object,
 * which therefore must exist at injection time. The setters are independent of one another and of
 * the captured providers, so their order does not matter.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.actionurls.ActionUrlDispatcher;
import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.plugin.Analytics;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.config.PurpleDynamicConfigManager;
import com.raltalor.purple.android.content.DelegatingMessageListener;
import com.raltalor.purple.android.core.DeviceIdentifier;
import com.raltalor.purple.android.startup.AppInitializationManager;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.di.tracking.ChangeStream;
import com.raltalor.purple.android.listeners.ModuleRegistry;
import com.raltalor.purple.android.push.PushManager;
import com.raltalor.purple.android.push.PushNotificationHandler;
import com.raltalor.purple.android.inject.RatingManager;
import com.raltalor.purple.android.di.app.InstallReferrerService;
import com.raltalor.purple.android.resources.DefaultResourceStore;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.tracking.TrackingService;

import javax.inject.Provider;

public final class ApplicationMembersInjector {
  /**
   * Holds AppInitializationManager despite the name; the matching injector is
   * injectAppInitializationManager.
   */
  private final Provider<AppInitializationManager> configProviderField;

  /**
   * Provider of AppConfig2, the same type that injectConfigProvider writes into
   * configManagerProvider.
   */
  private final Provider<AppConfig2> sessionProvider;

  /**
   * DeviceIdentifier provider; injectDeviceIdentifierProvider stores a provider of this type in
   * deviceIdManagerProvider.
   */
  private final Provider<DeviceIdentifier> networkInfoProvider;

  private final Provider<AppStatusManager> statusManagerProvider;

  /**
   * DefaultResourceStore provider; its setter is injectPurpleResourceRepositoryProvider, which
   * writes appResourcesManagerProvider.
   */
  private final Provider<DefaultResourceStore> syncManagerProvider;

  /**
   * ModuleRegistry provider; injectModuleRegistryProvider stores this type in
   * presenterManagerProvider.
   */
  private final Provider<ModuleRegistry> readingManagerProvider;

  /**
   * DelegatingMessageListener provider; injectContentCacheProvider writes it to
   * contentManagerProvider.
   */
  private final Provider<DelegatingMessageListener> contentManagerProvider;

  private final Provider<PushManager> pushManagerProvider;

  /**
   * ChangeStream provider; injectMetadataSourceProvider places this type in preferencesProvider.
   */
  private final Provider<ChangeStream> storageProvider;

  private final Provider<TrackingService> trackerProvider;

  private final Provider<KioskBase> kioskProvider;

  /**
   * Holds ActionUrlManager; the application's actionUrlHandler gets the dispatcher through
   * injectActionUrlDispatcher instead.
   */
  private final Provider<ActionUrlManager> remoteConfigProvider;

  /**
   * PushNotificationHandler provider; the matching setter is injectPushHandler, which takes a
   * resolved handler, not a provider.
   */
  private final Provider<PushNotificationHandler> actionUrlProvider;

  /**
   * Holds RatingManager; injectRatingManager stores it in downloadManager.
   */
  private final Provider<RatingManager> pushHandlerProvider;

  private final Provider<PurpleDynamicConfigManager> dynamicConfigProvider;

  /**
   * Holds Analytics; injectAnalytics stores it in webViewManager.
   */
  private final Provider<Analytics> consentProvider;

  /**
   * Holds InstallReferrerService; injectInstallReferrerService stores it in installReferrerService.
   */
  private final Provider<InstallReferrerService> analyticsProvider;

  /**
   * Only assigns the final fields and never calls get, so building this object resolves none of
   * the dependencies; the providers cannot be replaced afterwards.
   */
  public ApplicationMembersInjector(Provider<AppInitializationManager> configProviderField,
      Provider<AppConfig2> sessionProvider, Provider<DeviceIdentifier> networkInfoProvider,
      Provider<AppStatusManager> statusManagerProvider,
      Provider<DefaultResourceStore> syncManagerProvider,
      Provider<ModuleRegistry> readingManagerProvider,
      Provider<DelegatingMessageListener> contentManagerProvider, Provider<PushManager> pushManagerProvider,
      Provider<ChangeStream> storageProvider, Provider<TrackingService> trackerProvider,
      Provider<KioskBase> kioskProvider, Provider<ActionUrlManager> remoteConfigProvider,
      Provider<PushNotificationHandler> actionUrlProvider, Provider<RatingManager> pushHandlerProvider,
      Provider<PurpleDynamicConfigManager> dynamicConfigProvider, Provider<Analytics> consentProvider,
      Provider<InstallReferrerService> analyticsProvider) {
    this.configProviderField = configProviderField;
    this.sessionProvider = sessionProvider;
    this.networkInfoProvider = networkInfoProvider;
    this.statusManagerProvider = statusManagerProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.readingManagerProvider = readingManagerProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.pushManagerProvider = pushManagerProvider;
    this.storageProvider = storageProvider;
    this.trackerProvider = trackerProvider;
    this.kioskProvider = kioskProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.actionUrlProvider = actionUrlProvider;
    this.pushHandlerProvider = pushHandlerProvider;
    this.dynamicConfigProvider = dynamicConfigProvider;
    this.consentProvider = consentProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * No setter checks for null or reads the previous value: each overwrites one field, a null
   * argument is stored as is, and a second call replaces the first. This one stores the Provider
   * itself, so no AppConfig2 exists until PurpleApplication calls get on configManagerProvider.
   */
  public static void injectConfigProvider(PurpleApplication instance,
      Provider<AppConfig2> configProviderField) {
    instance.configManagerProvider = configProviderField;
  }

  /**
   * Stores a resolved manager, unlike the provider setters around it, so the manager must already
   * be built when this runs.
   */
  public static void injectAppInitializationManager(PurpleApplication instance,
      AppInitializationManager sessionProvider) {
    instance.appInitializationManager = sessionProvider;
  }

  public static void injectMetadataSourceProvider(PurpleApplication instance,
      Provider<ChangeStream> storageProvider) {
    instance.preferencesProvider = storageProvider;
  }

  public static void injectPurpleResourceRepositoryProvider(PurpleApplication instance,
      Provider<DefaultResourceStore> syncManagerProvider) {
    instance.appResourcesManagerProvider = syncManagerProvider;
  }

  public static void injectStatusManagerProvider(PurpleApplication instance,
      Provider<AppStatusManager> statusManagerProvider) {
    instance.appStatusManagerProvider = statusManagerProvider;
  }

  public static void injectContentCacheProvider(PurpleApplication instance,
      Provider<DelegatingMessageListener> contentManagerProvider) {
    instance.contentManagerProvider = contentManagerProvider;
  }

  public static void injectDeviceIdentifierProvider(PurpleApplication instance,
      Provider<DeviceIdentifier> networkInfoProvider) {
    instance.deviceIdManagerProvider = networkInfoProvider;
  }

  /**
   * Takes the resolved dynamic config manager, so it is created before the application receives
   * it.
   */
  public static void injectDynamicConfigManager(PurpleApplication instance,
      PurpleDynamicConfigManager dynamicConfigManager) {
    instance.dynamicConfigManager = dynamicConfigManager;
  }

  public static void injectInstallReferrerService(PurpleApplication instance,
      InstallReferrerService analyticsManager) {
    instance.installReferrerService = analyticsManager;
  }

  /**
   * Writes kioskContext; KioskBase is also the type that AppComponent.kioskBase exposes.
   */
  public static void injectKioskController(PurpleApplication instance,
      KioskBase kioskController) {
    instance.kioskContext = kioskController;
  }

  public static void injectAnalytics(PurpleApplication instance,
      Analytics remoteConfigManager) {
    instance.webViewManager = remoteConfigManager;
  }

  public static void injectModuleRegistryProvider(PurpleApplication instance,
      Provider<ModuleRegistry> readingManagerProvider) {
    instance.presenterManagerProvider = readingManagerProvider;
  }

  /**
   * Takes an ActionUrlDispatcher, a type none of the captured providers supply; ActionUrlManager
   * is held separately in remoteConfigProvider.
   */
  public static void injectActionUrlDispatcher(PurpleApplication instance,
      ActionUrlDispatcher actionUrlProvider) {
    instance.actionUrlHandler = actionUrlProvider;
  }

  /**
   * Sets purplePushListener only; the PushManager provider is a separate field written by
   * injectPushManagerProvider.
   */
  public static void injectPushHandler(PurpleApplication instance,
      PushNotificationHandler pushHandler) {
    instance.purplePushListener = pushHandler;
  }

  public static void injectPushManagerProvider(PurpleApplication instance,
      Provider<PushManager> pushManagerProvider) {
    instance.pushManagerProvider = pushManagerProvider;
  }

  public static void injectRatingManager(PurpleApplication instance, RatingManager consentManager) {
    instance.downloadManager = consentManager;
  }

  /**
   * Stores the TrackingService provider in trackingManagerProvider, so tracking is obtained on
   * demand through get.
   */
  public static void injectTrackerProvider(PurpleApplication instance,
      Provider<TrackingService> trackerProvider) {
    instance.trackingManagerProvider = trackerProvider;
  }
}
