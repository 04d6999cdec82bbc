/*
 * Supplies the kiosk's MessageListener by returning the PurpleKioskContext itself, after passing
 * that context to KioskModule.bindContentSource.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.content.MessageListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class KioskContentProvider implements Factory<MessageListener> {
  private final Provider<PurpleKioskContext> contextProvider;

  public KioskContentProvider(Provider<PurpleKioskContext> contextParam) {
    this.contextProvider = contextParam;
  }

  @Override
  public MessageListener get() {
    return provideContent(contextProvider.get());
  }

  public static KioskContentProvider create(Provider<PurpleKioskContext> contextParam) {
    return new KioskContentProvider(contextParam);
  }

  /**
   * The cast succeeds only if the context object implements MessageListener, otherwise it throws
   * ClassCastException; a null context reaches bindContentSource before the not-null check throws.
   */
  public static MessageListener provideContent(PurpleKioskContext context) {
    KioskModule.bindContentSource(context);
    Preconditions.checkNotNullFromProvides(context);
    return (MessageListener) context;
  }
}
