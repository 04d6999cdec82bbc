package com.raltalor.purple.android.preferences;

/**
 * A preference store which can also delete a value.
 */
public interface ExtendedPreferenceStore extends PreferenceStore {

   /**
    * Adds delete alongside the inherited remove overloads.
    */
   void delete(String key);
}
