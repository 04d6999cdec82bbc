package com.raltalor.purple.android.kiosk.purple.model;

import java.util.Map;

/**
 * Named entity representing a generic descriptor
 */
public interface NamedEntity {

    /**
     * Returns the technical id of the type
     *
     * @return id of the type
     */
    String getId();

    /**
     * Returns the human readable name of the type
     *
     * @return name of the type
     */
    String getName();

    /**
     * Returns all the attributes of the type
     * @return a map of attributes
     */
    Map<String, String> getAttributes();
}
