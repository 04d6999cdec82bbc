/*
 * Marker type for chapter nodes, adding no members beyond those of Node.
 */
package com.raltalor.purple.android.kiosk.purple.model;

public interface Chapter extends Node {
}
