/*
 * Writes the three lateinit fields WebFragment reads in onContentViewCreated: the kiosk, the
 * connectivity monitor and the app menu presenter. The constructor keeps five providers, including
 * tracking and view-model providers that no static setter uses. The static setters take already
 * resolved values, so the stored providers play no part in them.
 */
package com.raltalor.purple.android.ui.web;

import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.menu.AppMenuPresenter;
import com.raltalor.purple.android.tracking.TrackingService;
import com.raltalor.purple.android.ui2.ViewModelFactory;

import javax.inject.Provider;

/**
 * Injects the dependencies of {@link WebFragment}.
 */
public final class WebFragment_MembersInjector {
   /**
    * The providers are stored without being called, so nothing is resolved until a member is
    * injected.
    */
   private final Provider<TrackingService> trackingProvider;
   private final Provider<ViewModelFactory> viewProvider;
   private final Provider<KioskBase> kioskProvider;
   private final Provider<ConnectivityMonitor> connectivityProvider;
   private final Provider<AppMenuPresenter> menuProvider;

   /**
    * All five providers are kept as passed; a null provider is not rejected here.
    */
   public WebFragment_MembersInjector(Provider<TrackingService> trackingProvider, Provider<ViewModelFactory> viewProvider,
         Provider<KioskBase> kioskProvider, Provider<ConnectivityMonitor> connectivityProvider,
         Provider<AppMenuPresenter> menuProvider) {
      this.trackingProvider = trackingProvider;
      this.viewProvider = viewProvider;
      this.kioskProvider = kioskProvider;
      this.connectivityProvider = connectivityProvider;
      this.menuProvider = menuProvider;
   }

   /**
    * Each static injector overwrites one field; callers decide the order and calling one twice
    * simply replaces the earlier value.
    */
   public static void injectMenu(WebFragment instance, AppMenuPresenter menu) {
      instance.appMenuManager = menu;
   }

   /**
    * This field must be set before onContentViewCreated registers the fragment and before
    * releaseViews unregisters it.
    */
   public static void injectConnectivity(WebFragment instance, ConnectivityMonitor connectivity) {
      instance.connectivityService = connectivity;
   }

   /**
    * kioskContext is passed to the web view's initialize, so this setter has to run before the
    * view is created.
    */
   public static void injectKiosk(WebFragment instance, KioskBase kiosk) {
      instance.kioskContext = kiosk;
   }
}
