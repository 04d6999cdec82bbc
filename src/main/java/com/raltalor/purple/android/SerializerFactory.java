package com.raltalor.purple.android;

import org.simpleframework.xml.Serializer;

/**
 * Stateless factory for the XML Serializer; one shared instance is handed out by create().
 */
public final class SerializerFactory implements h.b.d<Serializer> {
  @Override
  public Serializer get() {
    return provideSerializer();
  }

  public static SerializerFactory create() {
    // Lazily created once through the holder class.
    return InstanceHolder.INSTANCE;
  }

  public static Serializer provideSerializer() {
    Serializer serializer = AppModule.provideSerializer();
    h.b.g_2.e(serializer);
    return serializer;
  }

  private static final class InstanceHolder {
    private static final SerializerFactory INSTANCE = new SerializerFactory();
  }
}
