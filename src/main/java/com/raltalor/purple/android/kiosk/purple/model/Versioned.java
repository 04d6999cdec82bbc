package com.raltalor.purple.android.kiosk.purple.model;

/**
 * Versioned objects
 */
public interface Versioned {

    /**
     * Get the id of this versioned object
     *
     * @return id of this object
     */
    String getId();

    /**
     * Get the label of this versioned object
     *
     * @return label of this object
     */
    String getLabel();

    /**
     * Get the version number of this object
     *
     * @return version number of this object
     */
    int getVersion();
}
