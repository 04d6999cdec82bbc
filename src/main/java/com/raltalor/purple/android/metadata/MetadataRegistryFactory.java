/*
 * Dagger factory for MetadataRegistry. One shared factory instance is created on first use, while
 * get hands out a new registry on every call.
 */
package com.raltalor.purple.android.metadata;

import dagger.internal.Factory;

public final class MetadataRegistryFactory implements Factory<MetadataRegistry> {

    public static MetadataRegistryFactory getInstance() {
        return InstanceHolder.instance;
    }

    public static MetadataRegistry createRegistry() {
        return new MetadataRegistry();
    }

    @Override
    public MetadataRegistry get() {
        return createRegistry();
    }

    /**
     * The holder class is loaded only on the first getInstance call, and the JVM's
     * class-initialization rules make sure the instance is built exactly once.
     */
    private static final class InstanceHolder {
        private static final MetadataRegistryFactory instance = new MetadataRegistryFactory();
    }
}
