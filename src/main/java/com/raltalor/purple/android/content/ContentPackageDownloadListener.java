package com.raltalor.purple.android.content;

import com.raltalor.purple.android.content.manager.database.ContentPackage;

/**
 * The listener for the {@link DownloadTask}. It contains basic callbacks for different states like start/finish of a download
 * and while downloading itself.
 */
public interface ContentPackageDownloadListener {

    /**
     * A download has started.
     *
     * @param contentPackageDownloader the downloader instance
     */
    void onDownloadStarted(DownloadTask contentPackageDownloader, ContentPackage contentPackage);

    /**
     * A download has completed.
     *
     * @param contentPackageDownloader the downloader instance
     */
    void onDownloadCompleted(DownloadTask contentPackageDownloader, ContentPackage contentPackage);

    /**
     * A download has progressed.
     *
     * @param contentPackage the downloading content package
     */
    void onDownloadProgress(ContentPackage contentPackage, int progress, long speed, long progressTotal);

    /**
     * A download has failed.
     *
     * @param contentPackageDownloader the downloader instance
     * @param throwable                the exception
     */
    void onDownloadFailed(DownloadTask contentPackageDownloader, ContentPackage contentPackage, Throwable throwable);

    /**
     * These defaults only null-check their arguments and do nothing else. A failure callback that
     * relies on them is ignored without any report.
     */
    final class DownloadListenerDefaults {
        public static void onDownloadFailed(ContentPackageDownloadListener contentPackageDownloadListener, DownloadTask contentPackageDownloader, ContentPackage contentPackage, Throwable throwable) {
            // Each check throws when its named argument is null, and the message names that
            // argument.
            kotlin.z.d.l_2.e(contentPackageDownloader, "contentPackageDownloader");
            kotlin.z.d.l_2.e(contentPackage, "contentPackage");
            kotlin.z.d.l_2.e(throwable, "throwable");
        }

        public static void onDownloadStarted(ContentPackageDownloadListener contentPackageDownloadListener, DownloadTask contentPackageDownloader, ContentPackage contentPackage) {
            kotlin.z.d.l_2.e(contentPackageDownloader, "contentPackageDownloader");
            kotlin.z.d.l_2.e(contentPackage, "contentPackage");
        }

        public static void onDownloadCompleted(ContentPackageDownloadListener contentPackageDownloadListener, DownloadTask contentPackageDownloader, ContentPackage contentPackage) {
            kotlin.z.d.l_2.e(contentPackageDownloader, "contentPackageDownloader");
            kotlin.z.d.l_2.e(contentPackage, "contentPackage");
        }
    }
}
