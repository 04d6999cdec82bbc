/*
 * Interface for a key-value store of strings, booleans, ints and longs, read with caller-supplied
 * defaults, whose entries can also be read, written or removed by position.
 */
package com.raltalor.purple.android.preferences;

import java.util.List;

public interface PreferenceStore {

   void putString(String key, String value);

   void putBoolean(String key, boolean value);

   void putInt(String key, int value);

   void putLong(String key, long value);

   void remove(String key);

   List<String> getKeys();

   String getString(String key, String defaultValue);

   boolean getBoolean(String key, boolean defaultValue);

   int getInt(String key, int defaultValue);

   long getLong(String key, long defaultValue);

   /**
    * These index-based methods address entries by position rather than by key.
    */
   boolean getBooleanByIndex(int index, boolean defaultValue);

   String getStringByIndex(int index, String defaultValue);

   void putStringByIndex(int index, String value);

   void remove(int index);
}
