/*
 * Marker type for asset nodes; it adds nothing to Node's id, title and timestamp.
 */
package com.raltalor.purple.android.kiosk.purple.model;

public interface Asset extends Node {
}
