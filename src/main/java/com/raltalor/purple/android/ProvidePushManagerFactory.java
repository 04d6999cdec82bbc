/*
 * Exposes the injected PurplePushManager under the PushManager type. get() fetches the manager,
 * and providePushManager hands that same object back after AppModule.bindPushManager has been
 * called on it and the null check has passed.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.push.PurplePushManager;
import com.raltalor.purple.android.push.PushManager;

/**
 * Exposes a PurplePushManager as the PushManager binding.
 */
public final class ProvidePushManagerFactory implements Factory<PushManager> {
  /**
   * Resolved once per get(); no result is kept.
   */
  private final Provider<PurplePushManager> pushProvider;

  public ProvidePushManagerFactory(Provider<PurplePushManager> pushProvider) {
    this.pushProvider = pushProvider;
  }

  @Override
  public PushManager get(  ) {
    return providePushManager(pushProvider.get());
  }

  public static ProvidePushManagerFactory create(Provider<PurplePushManager> pushProvider) {
    return new ProvidePushManagerFactory(pushProvider);
  }

  public static PushManager providePushManager(PurplePushManager purplePush) {
    // The bind call's result is discarded; the passed manager itself is returned.
    AppModule.bindPushManager(purplePush);
    // Runs after the bind call, so bindPushManager still receives a null manager before this check
    // throws NullPointerException.
    Preconditions.checkNotNullFromProvides(purplePush);
    // Throws ClassCastException at run time if the manager does not implement PushManager.
    return (PushManager) purplePush;
  }
}
