// Stand-in for the class Glide's annotation processor generates (see below).
package com.bumptech.glide;

// Stands in for the class Glide's annotation processor would make from the app's @GlideModule (no
// processor runs in this build): Glide looks it up by this name, applies PurpleGlideModule's options
// and builds the app's typed request manager, GlideRequestManager, which GlideApp.with hands out.

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.raltalor.purple.android.GlideRequestManager;
import com.raltalor.purple.android.PurpleGlideModule;

import java.util.Collections;
import java.util.Set;

final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final PurpleGlideModule appGlideModule = new PurpleGlideModule();

  public GeneratedAppGlideModuleImpl(Context context) {
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    // Only the app module registers components; Glide's generated class first calls
    // registerComponents on each library module it found, such as an OkHttp integration.
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return GlideRequestManager::new;
  }
}
