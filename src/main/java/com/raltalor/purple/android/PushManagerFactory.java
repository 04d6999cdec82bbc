package com.raltalor.purple.android;

import com.raltalor.purple.android.push.PurplePushManager;
import com.raltalor.purple.android.push.PushManager;

/**
 * Exposes a PurplePushManager as the PushManager binding.
 */
public final class PushManagerFactory implements h.b.d<PushManager> {
  private final k.a.a<PurplePushManager> pushProvider;

  public PushManagerFactory(k.a.a<PurplePushManager> pushProvider) {
    this.pushProvider = pushProvider;
  }

  @Override
  public PushManager get(  ) {
    return providePushManager(pushProvider.get());
  }

  public static PushManagerFactory create(k.a.a<PurplePushManager> pushProvider) {
    return new PushManagerFactory(pushProvider);
  }

  public static PushManager providePushManager(PurplePushManager purplePush) {
    // The bind call's result is discarded; the passed manager itself is returned.
    AppModule.bindPushManager(purplePush);
    h.b.g_2.e(purplePush);
    // Throws ClassCastException at run time if the manager does not implement PushManager.
    return (PushManager) purplePush;
  }
}
