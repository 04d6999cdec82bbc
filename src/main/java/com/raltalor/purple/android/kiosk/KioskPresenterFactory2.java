/*
 * Supplies a PurpleKioskActionUrlHandler built from ten provided dependencies and registers it
 * before handing it out. get() takes a value from each provider and constructs the handler through
 * the static provideKioskPresenter. It then calls PresenterInitializer.initialize, which calls the
 * handler's registerActionUrlHandler. The handler comes straight from a constructor, so no
 * checkNotNullFromProvides step is applied to it.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.actionurls.ActionUrlManager;
import com.raltalor.purple.android.commons.network.UrlQueryBuilder;
import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.content.MessageListener;
import com.raltalor.purple.android.kiosk.config.AppConfig;
import com.raltalor.purple.android.kiosk.purchases.BillingService;
import com.raltalor.purple.android.ui2.FragmentFactory;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class KioskPresenterFactory2 implements Factory<PurpleKioskActionUrlHandler> {
  private final Provider<AppConfig> kioskStoreProvider;

  private final Provider<KioskBase> contextProvider;

  /**
   * Despite its name, this supplies the ActivityTracker, which goes to the handler third. Likewise
   * navigatorProvider supplies the AnalyticsTracker and bookmarksProvider the MessageListener.
   */
  private final Provider<ActivityTracker> kioskRepositoryProvider;

  private final Provider<ActionUrlManager> actionUrlManagerProvider;

  private final Provider<FragmentFactory> uiProvider;

  private final Provider<BillingService> kioskServiceProvider;

  private final Provider<UrlQueryBuilder> networkProvider;

  private final Provider<AnalyticsTracker> navigatorProvider;

  private final Provider<MessageListener> bookmarksProvider;

  private final Provider<KioskContentSource> contentProvider;

  public KioskPresenterFactory2(Provider<AppConfig> kioskStoreProvider, Provider<KioskBase> contextProvider, Provider<ActivityTracker> kioskRepositoryProvider, Provider<ActionUrlManager> actionUrlManagerProvider, Provider<FragmentFactory> uiProvider, Provider<BillingService> kioskServiceProvider, Provider<UrlQueryBuilder> networkProvider, Provider<AnalyticsTracker> navigatorProvider, Provider<MessageListener> bookmarksProvider, Provider<KioskContentSource> contentProvider) {
    this.kioskStoreProvider = kioskStoreProvider;
    this.contextProvider = contextProvider;
    this.kioskRepositoryProvider = kioskRepositoryProvider;
    this.actionUrlManagerProvider = actionUrlManagerProvider;
    this.uiProvider = uiProvider;
    this.kioskServiceProvider = kioskServiceProvider;
    this.networkProvider = networkProvider;
    this.navigatorProvider = navigatorProvider;
    this.bookmarksProvider = bookmarksProvider;
    this.contentProvider = contentProvider;
  }

  public static KioskPresenterFactory2 create(Provider<AppConfig> kioskStoreProvider,
      Provider<KioskBase> contextProvider, Provider<ActivityTracker> kioskRepositoryProvider,
      Provider<ActionUrlManager> actionUrlManagerProvider, Provider<FragmentFactory> uiProvider,
      Provider<BillingService> kioskServiceProvider, Provider<UrlQueryBuilder> networkProvider,
      Provider<AnalyticsTracker> navigatorProvider, Provider<MessageListener> bookmarksProvider,
      Provider<KioskContentSource> contentProvider) {
    return new KioskPresenterFactory2(kioskStoreProvider, contextProvider, kioskRepositoryProvider, actionUrlManagerProvider, uiProvider, kioskServiceProvider, networkProvider, navigatorProvider, bookmarksProvider, contentProvider);
  }

  /**
   * Only builds the handler. A handler obtained by calling this directly has not gone through
   * PresenterInitializer.initialize, so registerActionUrlHandler has not been called on it yet.
   */
  public static PurpleKioskActionUrlHandler provideKioskPresenter(AppConfig kioskStore, KioskBase context,
      ActivityTracker kioskRepository, ActionUrlManager actionUrlManager, FragmentFactory ui,
      BillingService kioskService, UrlQueryBuilder network, AnalyticsTracker navigator,
      MessageListener bookmarks, KioskContentSource content) {
    return new PurpleKioskActionUrlHandler(kioskStore, context, kioskRepository, actionUrlManager, ui, kioskService, network, navigator, bookmarks, content);
  }

  @Override
  public PurpleKioskActionUrlHandler get() {
    // Every provider is asked once per call, and the values are passed in provideKioskPresenter's
    // parameter order, so each get() constructs a new handler.
    PurpleKioskActionUrlHandler instance = provideKioskPresenter(kioskStoreProvider.get(), contextProvider.get(), kioskRepositoryProvider.get(), actionUrlManagerProvider.get(), uiProvider.get(), kioskServiceProvider.get(), networkProvider.get(), navigatorProvider.get(), bookmarksProvider.get(), contentProvider.get());
    // Registration runs after construction and before the return, so every handler that get()
    // hands out has already called registerActionUrlHandler. Moving this step would let callers
    // receive unregistered handlers.
    PresenterInitializer.initialize(instance);
    return instance;
  }
}
