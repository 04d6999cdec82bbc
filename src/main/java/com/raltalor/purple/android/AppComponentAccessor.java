/*
 * Lets any implementing object hand out the shared AppComponent, so callers reach it without
 * knowing the concrete class.
 */
package com.raltalor.purple.android;

public interface AppComponentAccessor {
  AppComponent getAppComponent();
}
