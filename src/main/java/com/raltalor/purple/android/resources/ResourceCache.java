/*
 * Generic type over T with only a no-argument constructor.
 */
package com.raltalor.purple.android.resources;

import java.util.HashMap;

public class ResourceCache<T> {
    public ResourceCache() {
        new HashMap<>();
    }
}
