package com.raltalor.purple.android.content;

import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.downloads.DownloadManager;

/**
 * This is AutoCloseable, so a try-with-resources block closes the task when it leaves.
 */
public interface DownloadTask extends AutoCloseable {

    /**
     * Whether the download is running.
     *
     * @return {@code true} if the download is running, {@code false} otherwise
     */
    boolean isRunning();

    /**
     * Gets a reference to the {@link DownloadManager.DownloadRequest} used to download files.
     *
     * @return the {@link DownloadManager.DownloadRequest}
     */
    DownloadManager.DownloadRequest getRequest();

    /**
     * Sets the {@link DownloadManager.DownloadRequest} used to download files.
     *
     * @param request the {@link DownloadManager.DownloadRequest}
     */
    void setRequest(DownloadManager.DownloadRequest request);

    /**
     * Sets the error message.
     *
     * @param errorMessage the error message of the task.
     */
    void setErrorMessage(String errorMessage);

    /**
     * Starts the download.
     */
    void start();

    /**
     * Cancels the download.
     */
    void cancel(boolean notify);

    /**
     * Gets the related {@link ContentPackage}.
     */
    ContentPackage getContentPackage();

}
