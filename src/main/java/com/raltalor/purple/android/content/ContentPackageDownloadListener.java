package com.raltalor.purple.android.content;

import com.raltalor.purple.android.content.manager.database.ContentPackage;

/**
 * The listener for the {@link ContentPackageDownloader}. It contains basic callbacks for different states like start/finish of a download
 * and while downloading itself.
 */
public interface ContentPackageDownloadListener {

    /**
     * A download has started.
     *
     * @param contentPackageDownloader the downloader instance
     */
    default void onDownloadStarted(ContentPackageDownloader contentPackageDownloader, ContentPackage contentPackage) {
        DownloadListenerDefaults.onDownloadStarted(this, contentPackageDownloader, contentPackage);
    }

    /**
     * A download has stopped: completed, cancelled or interrupted.
     *
     * @param contentPackageDownloader the downloader instance
     */
    default void onDownloadStopped(ContentPackageDownloader contentPackageDownloader, ContentPackage contentPackage) {
        DownloadListenerDefaults.onDownloadStopped(this, contentPackageDownloader, contentPackage);
    }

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
    default void onDownloadFailed(ContentPackageDownloader contentPackageDownloader, ContentPackage contentPackage, Throwable throwable) {
        DownloadListenerDefaults.onDownloadFailed(this, contentPackageDownloader, contentPackage, throwable);
    }

    /**
     * These defaults only null-check their arguments and do nothing else. A failure callback that
     * relies on them is ignored without any report.
     */
    final class DownloadListenerDefaults {
        public static void onDownloadFailed(ContentPackageDownloadListener contentPackageDownloadListener, ContentPackageDownloader contentPackageDownloader, ContentPackage contentPackage, Throwable throwable) {
            // Each check throws when its named argument is null, and the message names that
            // argument.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contentPackageDownloader, "contentPackageDownloader");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contentPackage, "contentPackage");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(throwable, "throwable");
        }

        public static void onDownloadStarted(ContentPackageDownloadListener contentPackageDownloadListener, ContentPackageDownloader contentPackageDownloader, ContentPackage contentPackage) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contentPackageDownloader, "contentPackageDownloader");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contentPackage, "contentPackage");
        }

        public static void onDownloadStopped(ContentPackageDownloadListener contentPackageDownloadListener, ContentPackageDownloader contentPackageDownloader, ContentPackage contentPackage) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contentPackageDownloader, "contentPackageDownloader");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contentPackage, "contentPackage");
        }
    }
}
