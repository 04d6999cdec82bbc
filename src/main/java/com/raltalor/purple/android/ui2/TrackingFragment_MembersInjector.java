/*
 * Keeps Providers for the tracking service and view model factory of a ViewModelFragment. Each
 * static setter assigns an instance the caller passes in to one of the fragment's lateinit
 * properties.
 */
package com.raltalor.purple.android.ui2;

import com.raltalor.purple.android.tracking.TrackingService;

import javax.inject.Provider;

/**
 * Provides the tracking service and view model factory for ViewModelFragment.
 */
public final class TrackingFragment_MembersInjector {

  private final Provider<TrackingService> trackingManager;

  private final Provider<ViewModelFactory> viewModelSource;

  public TrackingFragment_MembersInjector(
      Provider<TrackingService> trackingManager, Provider<ViewModelFactory> viewModelSource) {
    this.trackingManager = trackingManager;
    this.viewModelSource = viewModelSource;
  }

  /**
   * The service is stored in the field named tracker.
   */
  public static void injectTrackingManager(ViewModelFragment instance, TrackingService tracker) {
    // The property is lateinit, so reading tracker before this runs throws
    // UninitializedPropertyAccessException.
    instance.tracker = tracker;
  }

  /**
   * This must be set before the fragment reads viewModelFactory.
   */
  public static void injectViewModelFactory(
      ViewModelFragment instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
