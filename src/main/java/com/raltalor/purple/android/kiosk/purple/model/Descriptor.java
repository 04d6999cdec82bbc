package com.raltalor.purple.android.kiosk.purple.model;

/**
 * The named entity an issue belongs to (its publication).
 */
public interface Descriptor extends NamedEntity {
}
