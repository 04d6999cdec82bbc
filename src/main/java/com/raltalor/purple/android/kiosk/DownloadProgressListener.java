/*
 * Callback that receives download progress counts for one issue, identified by its id.
 */
package com.raltalor.purple.android.kiosk;

public interface DownloadProgressListener {
    void onProgress(String issueId, int filesProcessed, long numberOfFiles, long totalFileSizeDownloaded);
}
