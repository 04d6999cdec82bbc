package com.raltalor.purple.android;

import com.raltalor.purple.android.content.DelegatingMessageListener;

/**
 * Stateless factory; one shared instance is handed out by create().
 */
public final class ContentRepositoryFactory implements h.b.d<DelegatingMessageListener> {
  @Override
  public DelegatingMessageListener get(  ) {
    return provideContentRepository();
  }

  public static ContentRepositoryFactory create() {
    // The holder class defers creating the instance until first use, and class initialisation
    // makes that one-time.
    return InstanceHolder.INSTANCE;
  }

  public static DelegatingMessageListener provideContentRepository() {
    // Each call asks AppModule again, so reuse depends on AppModule.
    DelegatingMessageListener listener = AppModule.provideContentRepository();
    h.b.g_2.e(listener);
    return listener;
  }

  private static final class InstanceHolder {
    private static final ContentRepositoryFactory INSTANCE = new ContentRepositoryFactory();
  }
}
