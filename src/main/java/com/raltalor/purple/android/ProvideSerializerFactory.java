/*
 * Hands out the XML Serializer that AppModule.provideSerializer builds. The factory holds no
 * state, so every caller of create() shares one factory instance. Each get() still asks AppModule
 * again and may receive a new serializer.
 */
package com.raltalor.purple.android;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import org.simpleframework.xml.Serializer;

/**
 * Stateless factory for the XML Serializer; one shared instance is handed out by create().
 */
public final class ProvideSerializerFactory implements Factory<Serializer> {
  @Override
  public Serializer get() {
    return provideSerializer();
  }

  public static ProvideSerializerFactory create() {
    // Lazily created once through the holder class.
    return InstanceHolder.INSTANCE;
  }

  public static Serializer provideSerializer() {
    Serializer serializer = AppModule.provideSerializer();
    Preconditions.checkNotNullFromProvides(serializer);
    return serializer;
  }

  private static final class InstanceHolder {
    private static final ProvideSerializerFactory INSTANCE = new ProvideSerializerFactory();
  }
}
