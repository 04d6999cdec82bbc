package com.raltalor.purple.android.config;

/**
 * This interface defines an object which resolves strings for a given key.
 */
public interface StringResolver {
    /**
     * Resolve the string value for a given key.
     *
     * @param key the key to resolve the correct value.
     * @return the resolved string.
     */
    String resolve(final String key);
}
