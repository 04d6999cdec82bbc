/*
 * Contract for building a Uri that points at a path within a given issue.
 */
package com.raltalor.purple.android.kiosk;

import android.net.Uri;
import com.raltalor.purple.android.kiosk.purple.model.Issue;

public interface IssueUriBuilder {

    Uri buildIssueUri(Issue issue, String path);
}
