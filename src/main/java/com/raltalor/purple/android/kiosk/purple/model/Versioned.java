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
     * Get the content id of this versioned object
     *
     * @return content id of this object
     */
    String getContentId();

    /**
     * Get the version number of this object
     *
     * @return version number of this object
     */
    int getVersion();
}
