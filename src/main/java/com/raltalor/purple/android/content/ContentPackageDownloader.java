package com.raltalor.purple.android.content;

import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.downloads.DownloadManager;

/**
 * This is AutoCloseable, so a try-with-resources block closes the task when it leaves. As a
 * Runnable it fetches the package's metadata files that are not on disk yet.
 */
public interface ContentPackageDownloader extends AutoCloseable, Runnable {

    /**
     * Whether the download is running.
     *
     * @return {@code true} if the download is running, {@code false} otherwise
     */
    boolean isRunning();

    /**
     * Gets a reference to the {@link DownloadManager.DownloadTask} used to download files.
     *
     * @return the {@link DownloadManager.DownloadTask}, or null before the first download
     */
    DownloadManager.DownloadTask getRequest();

    /**
     * Makes sure the file at the given path of the package is on disk, downloading it now if it is
     * not.
     *
     * @param path the path of the file within the package.
     */
    void queryErrorMessage(String path);

    /**
     * Downloads the package's files for the given task.
     */
    void download(DownloadManager.DownloadTask request);

    /**
     * Cancels the download.
     */
    void cancel(boolean notify);

    /**
     * Gets the related {@link ContentPackage}.
     */
    ContentPackage getContentPackage();

}
