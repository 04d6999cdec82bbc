// Stand-in for the storytelling engine: a small in-memory cache keyed by name (fonts, style sheets).
package com.raltalor.purple.storytellingengine.android.cache;

import java.util.HashMap;
import java.util.Map;

public class Cache<T> {

    private final Map<String, T> entries = new HashMap<>();

    public synchronized boolean contains(String key) {
        return entries.containsKey(key);
    }

    public synchronized T get(String key) {
        return entries.get(key);
    }

    public synchronized void put(String key, T value) {
        entries.put(key, value);
    }
}
