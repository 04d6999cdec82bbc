/*
 * Controls issue downloads through start and stop calls and a downloadIssue method that takes a
 * noZip flag and returns an RxJava Completable.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.purple.model.Issue;

public interface KioskDownloadController {
  void start();

  io.reactivex.Completable stop();

  /**
   * Goes through the helper, which calls downloadIssue with noZip set to false. Implementers
   * override downloadIssue, and callers that need true call it directly.
   */
  default io.reactivex.Completable download(Issue issue) {
    return KioskDownloadControllerHelper.downloadIssue(this, issue);
  }

  io.reactivex.Completable downloadIssue(Issue issue, boolean noZip);

  final class KioskDownloadControllerHelper {

    public static io.reactivex.Completable downloadIssue(KioskDownloadController kioskDownloadController, final Issue issue) {
      return kioskDownloadController.downloadIssue(issue, false);
    }

  }
}
