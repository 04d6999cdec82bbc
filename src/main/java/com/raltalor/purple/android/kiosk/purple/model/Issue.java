/*
 * Read-only view of an issue: versioned id and content id plus title, text, URL, descriptor,
 * chapters, assets, visibility flags, timestamp and string attributes.
 */
package com.raltalor.purple.android.kiosk.purple.model;

import java.util.List;
import java.util.Map;

public interface Issue extends Versioned {

    String getTitle();

    String getDescription();

    String getUrl();

    NamedEntity getDescriptor();

    List<Chapter> getChapters();

    List<Asset> getAssets();

    boolean isFree();

    boolean isHidden();

    boolean isPublished();

    long getTimestamp();

    Map<String, String> getAttributes();
}
