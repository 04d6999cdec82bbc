package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.purple.model.Issue;

public interface KioskDownloadController {
  void start();

  /**
   * The returned Completable describes the stop; nothing happens until it is subscribed.
   */
  io.reactivex.a stop();

  io.reactivex.a download(Issue issue);

  io.reactivex.a downloadIssue(Issue issue, boolean noZip);

  final class KioskDownloadControllerHelper {

    /**
     * Default form of downloadIssue, with noZip set to false.
     */
    public static io.reactivex.a downloadIssue(KioskDownloadController kioskDownloadController, final Issue issue) {
      return kioskDownloadController.downloadIssue(issue, false);
    }

  }
}
