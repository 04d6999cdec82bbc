/*
 * Minimal shape shared by Asset and Chapter: an id, a title and a long timestamp.
 */
package com.raltalor.purple.android.kiosk.purple.model;

public interface Node {

    String getId();

    String getTitle();

    long getTimestamp();
}
