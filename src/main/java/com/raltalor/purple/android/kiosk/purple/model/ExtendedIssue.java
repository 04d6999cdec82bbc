package com.raltalor.purple.android.kiosk.purple.model;

/**
 * An issue that also carries a status and its lock and download state.
 */
public interface ExtendedIssue extends Issue {

    /** The issue's product id. */
    String getStatus();

    boolean isLocked();

    boolean isDownloaded();
}
