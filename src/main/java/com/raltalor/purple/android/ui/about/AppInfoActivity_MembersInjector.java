/*
 * Writes the given registry straight into AppInfoActivity's moduleRegistry field with no null
 * check; the activity then reads it in onCreate.
 */
package com.raltalor.purple.android.ui.about;

import com.raltalor.purple.android.listeners.ModuleRegistry;

/**
 * Sets the injected field of {@link AppInfoActivity} that its base class does not have.
 */
public final class AppInfoActivity_MembersInjector {

  public static void injectModuleRegistry(AppInfoActivity instance, ModuleRegistry moduleRegistry) {
    instance.moduleRegistry = moduleRegistry;
  }
}
